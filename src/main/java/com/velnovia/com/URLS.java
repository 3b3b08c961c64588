/*
 * Holds the server endpoint addresses as public static, non-final strings that other classes read
 * directly. Most are built by appending a path to domain during class initialization. Others
 * repeat the same base as full literals, and the flight API fields use a separate host over plain
 * http.
 */
package com.velnovia.com;

public class URLS {

    /**
     * Derived fields are computed once, when the class initializes, so reassigning domain later
     * does not change them. The full literal fields never use domain.
     */
    public static String domain = "https://payments.example/recharge/";
    public static String registration = domain + "App_json/registration";
    public static String login = domain + "App_json/login";
    public static String Recharge = domain+"App_json/operator";
    public static String downbankslist = domain + "App_json_MT/bankDetail1";
    // Recharge url for electricity operator and states
    public static String Recharge_op_ele = domain+"App_json/operator_electricity";
    public static String Recharge_ele_state = domain+"App_json/state";

    /**
     * Torrent's ElecAsynck posts the final bill payment here; the two fields below hold the same
     * address.
     */
    public static String Rechargeurl = "https://payments.example/recharge/App_json/all_bills_recharge";
    public static String Rechargeurl_chin = "https://payments.example/recharge/App_json/all_bills_recharge";
    public static String Rechargeurl_chin123 = "https://payments.example/recharge/App_json/all_bills_recharge";
    public static String Rechargeurl_nav_elec = "https://payments.example/recharge/App_json/make_recharge_electri";
    /**
     * Torrent's Checkamount posts the bill lookup here and reads the amount from the reply's
     * message.
     */
    public static String Checkamount = "https://payments.example/recharge/App_json/viewBills";
    public static String forgotpassword = domain+"App_json/change_pwd";
    public static String Sms =domain+"App_json/sms_send";
    public static String sendsms = domain + "App_json/send_sms";
    public static String Rechargeurl_Elect = domain + "App_json/make_recharge_electricity";
    public static String Rechargeurl_Dth = domain + "App_json/make_recharge_dth";
    public static String BusUidPid  = domain + "App_json/bus_uid_pid";
    public static String YesUidPid = domain + "App_json/yeswallet";
    //paymentRequest
    public static String pr = domain+ "App_json/paymentRequest";
    public static String ac = domain+ "App_json/add_customer";

    public static String GET_AIRPORT_LIST_ALL = "https://payments.example/recharge/App_json/airport_list_all";
    public static String Recharge123 = domain+"App_json/electricity_state";
    public static String GET_AIRPORT_LIST = "https://payments.example/recharge/App_json/airport_list";

    public static String SET_FLIGHT_BOOKING_TICKET = "https://payments.example/recharge/App_json/flight_booking_details";
    public static String GET_MY_ALL_FLIGHT_BOOKINGS = "https://payments.example/recharge/App_json/all_flight_bookings";
    public static String SET_REFUND_AMOUNT_TO_WALLET = "https://payments.example/recharge/App_json/update_flight_booking_details";

    /**
     * These flight fields do not use domain; they point to another host over http rather than
     * https.
     */
    public static String GET_FLIGHT_AVAILABILITY_REQ = "http://smsalertbox.com/api/flight/searchapi.php";
    public static String GET_FLIGHT_BOOKING_REQ = "http://smsalertbox.com/api/flight/bookingapi.php";
    public static String GET_FLIGHT_PRICING_REQ = "http://smsalertbox.com/api/flight/pricingapi.php";
    public static String GET_FLIGHT_TICKET_REQ = "http://smsalertbox.com/api/flight/ticketapi.php";
    public static String CANCEL_FLIGHT_TICKET_REQ = "http://smsalertbox.com/api/flight/cancellationapi.php";
    public static String GET_FLIGHT_AMENDMENT_REQ = "http://smsalertbox.com/api/flight/amendmentapi.php";
    public static String GET_FLIGHT_AMENDMENT_STATUS_REQ = "http://smsalertbox.com/api/flight/amendmentstatusapi.php";
    public static String GET_REFUND_AMOUNT = "http://smsalertbox.com/api/flight/refundapi.php";


}
