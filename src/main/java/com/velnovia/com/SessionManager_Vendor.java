/*
 * Empty class: no fields, methods or state of its own.
 */
package com.velnovia.com;

public class SessionManager_Vendor {
}
