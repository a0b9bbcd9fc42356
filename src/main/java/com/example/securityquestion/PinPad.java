package com.example.securityquestion;

import android.view.View;
import android.widget.TextView;

import com.torteren.photography.gallery3D.R;

/**
 * Drives the keypad of lout_pinlock: collects PIN_LENGTH digits, shows them as dots and hands the
 * PIN over once complete (the pad is then empty again).
 */
public class PinPad implements View.OnClickListener {
    public static final int PIN_LENGTH = 4;
    private static final int[] KEYS = {R.id.btn_pin_0, R.id.btn_pin_1, R.id.btn_pin_2, R.id.btn_pin_3,
            R.id.btn_pin_4, R.id.btn_pin_5, R.id.btn_pin_6, R.id.btn_pin_7, R.id.btn_pin_8, R.id.btn_pin_9};

    public interface Listener {
        void onPinEntered(String pin);
    }

    private final TextView dots;
    private final Listener listener;
    private String pin = "";

    public PinPad(final View root, Listener listener) {
        this.listener = listener;
        dots = root.findViewById(R.id.tv_pin_dots);
        for (int key : KEYS) {
            root.findViewById(key).setOnClickListener(this);
        }
        root.findViewById(R.id.btn_pin_delete).setOnClickListener(this);
        // A CircleButton takes its size from its row's measured width, which the first layout
        // pass doesn't know yet: measure the keys again after it.
        root.post(new Runnable() {
            @Override
            public void run() {
                for (int key : KEYS) {
                    root.findViewById(key).requestLayout();
                }
                root.findViewById(R.id.btn_pin_delete).requestLayout();
                root.findViewById(R.id.btn_pin_blank).requestLayout();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pin_delete) {
            pin = pin.isEmpty() ? pin : pin.substring(0, pin.length() - 1);
        } else {
            for (int i = 0; i < KEYS.length; i++) {
                if (KEYS[i] == v.getId()) {
                    pin += i;
                }
            }
        }
        dots.setText("\u25CF\u25CF\u25CF\u25CF".substring(0, pin.length()));
        if (pin.length() == PIN_LENGTH) {
            String entered = pin;
            pin = "";
            dots.setText("");
            listener.onPinEntered(entered);
        }
    }
}
