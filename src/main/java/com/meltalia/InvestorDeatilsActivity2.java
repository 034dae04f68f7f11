/*
 * Activity whose onCreate only calls the AppCompatActivity version; it sets no layout or views.
 */
package com.meltalia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class InvestorDeatilsActivity2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
