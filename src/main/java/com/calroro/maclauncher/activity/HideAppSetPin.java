/*
 * Sets a new hide-app PIN or changes the stored one, keeping it in the default shared preferences
 * under hideAppPin. The isSetPin extra, true by default, picks the mode. Setting needs the new and
 * confirm fields to be non-empty and equal; changing also needs the old field to equal the stored
 * PIN. The done button runs setOrUpdatePin when these checks pass, and otherwise
 * checkPinValidation marks the first empty field and shows a toast.
 */
package com.calroro.maclauncher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.maclauncher.R;

public class HideAppSetPin extends Activity {
    private EditText et_enter_pin, et_confirm_pin, et_enter_old_pin;
    private boolean isSetPin;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hide_app_set_pin_layout);

        // false selects change mode, which reveals the old-PIN label and field.
        isSetPin = getIntent().getBooleanExtra("isSetPin", true);

        et_enter_pin = (EditText) findViewById(R.id.et_enter_pin);
        et_confirm_pin = (EditText) findViewById(R.id.et_confirm_pin);
        et_enter_old_pin = (EditText) findViewById(R.id.et_enter_old_pin);
        TextView tv_old_pin = (TextView) findViewById(R.id.tv_old_pin);

        if (!isSetPin) {
            tv_old_pin.setVisibility(View.VISIBLE);
            et_enter_old_pin.setVisibility(View.VISIBLE);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSetPin) {
                    // Setup passes only when both fields are filled and identical.
                    if (!et_enter_pin.getText().toString().isEmpty() && !et_confirm_pin.getText().toString().isEmpty() && et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString()))
                        setOrUpdatePin();
                    else {
                        checkPinValidation();
                    }
                } else {
                    // Change mode also requires the old field to match the stored PIN exactly.
                    if (!et_enter_old_pin.getText().toString().isEmpty() && !et_enter_pin.getText().toString().isEmpty() && !et_confirm_pin.getText().toString().isEmpty() && et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", "")) && et_enter_pin.getText().toString().equals(et_confirm_pin.getText().toString()))
                        setOrUpdatePin();
                    else {
                        checkPinValidation();
                    }
                }
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
            }
        });
    }

    private void setOrUpdatePin() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // In change mode this overwrites the previous PIN.
        editor.putString("hideAppPin", et_enter_pin.getText().toString());
        editor.apply();
        if (isSetPin)
            Toast.makeText(HideAppSetPin.this, "Hide app pin setup successful", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(HideAppSetPin.this, "Hide app pin updated successfully", Toast.LENGTH_SHORT).show();
        // Closes the screen with the same left slide used by back.
        finish();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }

    private void checkPinValidation() {
        // Only the first empty field is flagged, checked in the order old (shown only when
        // changing), new, confirm.
        if (!isSetPin && et_enter_old_pin.getText().toString().isEmpty()) {
            et_enter_old_pin.setError("Empty");
        } else if (et_enter_pin.getText().toString().isEmpty()) {
            et_enter_pin.setError("Empty");
        } else if (et_confirm_pin.getText().toString().isEmpty()) {
            et_confirm_pin.setError("Empty");
        }
        // Setup mode always reports a mismatch, even when the failure was an empty field. In
        // change mode a wrong old PIN is reported first, for example old wrong and new mismatched
        // gives "Incorrect old Pin"; only a correct old PIN leads to "New Pin doesn't match".
        if (isSetPin)
            Toast.makeText(HideAppSetPin.this, "Pin doesn't match", Toast.LENGTH_SHORT).show();
        else if (!et_enter_old_pin.getText().toString().equals(sharedPreferences.getString("hideAppPin", "")))
            Toast.makeText(HideAppSetPin.this, "Incorrect old Pin", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(HideAppSetPin.this, "New Pin doesn't match", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
    }
}
