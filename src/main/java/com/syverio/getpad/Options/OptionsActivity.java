/*
 * Shows the account options screen and sends each of its two buttons to its own screen.
 */
package com.syverio.getpad.Options;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.syverio.getpad.R;
import com.syverio.getpad.Warning.ChangeAccount;
import com.syverio.getpad.Warning.IceCream;

/**
 * Account options: change account or request freezing the account.
 */
public class OptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);

        // Each click starts a new screen on top of this one, and the options screen stays open
        // beneath it.
        findViewById(R.id.change_account).setOnClickListener(v -> startActivity(new Intent(this, ChangeAccount.class)));
        findViewById(R.id.ice_cream).setOnClickListener(v -> startActivity(new Intent(this, IceCream.class)));
    }
}
