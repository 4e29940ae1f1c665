/*
 * Shows the out_of_order_true_settings layout and nothing more; it wires no listeners and reads no
 * data.
 */
package com.syverio.getpad.Options;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syverio.getpad.R;

public class OutOfOrderTrueSettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_of_order_true_settings);
    }
}
