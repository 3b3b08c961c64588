/*
 * ViewPager subclass with only the code-only constructor, adding no behaviour.
 */
package com.velnovia.com;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }
}
