/*
 * Recovery screen that shows the stored security question and checks the typed answer against the
 * stored one. On a case-insensitive match it opens PinLockActivity with type "forgotpassword" and
 * closes itself; on a mismatch it vibrates for 200 ms and shows a toast. Both the question and the
 * expected answer are read from LoginPreferenceManager, so SecurityQuestion must have saved them
 * first.
 */
package com.example.securityquestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.utils.CustomButton;
import com.example.utils.LoginPreferenceManager;
import com.torteren.photography.gallery3D.R;

public class ForgotPassword extends AppCompatActivity {

    protected CustomButton btnSubmit;
    protected EditText edtQuestion;
    protected EditText edtAnswer;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        mContext = this;
        initView();
    }

    private void initView() {

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        edtQuestion = findViewById(R.id.edt_question);
        edtQuestion.setTypeface(typeface);
        // Pre-fills the question saved by SecurityQuestion under the key "securityquestion".
        edtQuestion.setText(LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion"));

        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(typeface);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ButtonClickEvents();
            }
        });
        // Replaces the listener set just above, so the handler installed by ButtonClickEvents is
        // the one that runs on the first click.
        ButtonClickEvents();
    }

    private void ButtonClickEvents() {
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String answer = edtAnswer.getText().toString();
                String prefanswer = LoginPreferenceManager.GetStringData(mContext, "securityanswer");

                // If no answer was ever stored, prefanswer is null and equalsIgnoreCase returns
                // false, so the user lands in the failure branch. Case is ignored, so "Paris"
                // matches a stored "paris".
                if (answer.equalsIgnoreCase(prefanswer)) {
                    Intent main = new Intent(getApplicationContext(), PinLockActivity.class);
                    main.putExtra("type", "forgotpassword");
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(main);

                    // Closes this screen so Back from the PIN screen does not return to the answer
                    // form.
                    finish();
                } else {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Vibrator.vibrate(long) buzzes once for the given number of milliseconds.
                    vibrator.vibrate(200);

                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
                }

            }
        });
    }
}
