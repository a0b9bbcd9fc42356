package com.example.securityquestion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.utils.LoginPreferenceManager;
import com.torteren.photography.gallery3D.R;

/**
 * Sets a new PIN, entered twice, after the security question was set ("type" = "newpassword") or
 * answered ("forgotpassword"); both callers finish themselves first, so finishing here returns to
 * the private tab: the setup screen then shows the hidden list, the lock takes the new PIN.
 */
public class PinLockActivity extends AppCompatActivity implements PinPad.Listener {
    TextView title;
    String firstPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lout_pinlock);
        findViewById(R.id.tv_forgot_pin).setVisibility(View.GONE);
        title = findViewById(R.id.tv_pin_title);
        title.setText(R.string.pin_new);
        new PinPad(findViewById(android.R.id.content), this);
    }

    @Override
    public void onPinEntered(String pin) {
        if (firstPin == null) {
            firstPin = pin;
            title.setText(R.string.pin_confirm);
        } else if (firstPin.equals(pin)) {
            LoginPreferenceManager.SaveStringData(getApplicationContext(), "passwordpin", pin);
            Toast.makeText(this, R.string.pin_saved, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            firstPin = null;
            title.setText(R.string.pin_new);
            Toast.makeText(this, R.string.pin_mismatch, Toast.LENGTH_SHORT).show();
        }
    }
}
