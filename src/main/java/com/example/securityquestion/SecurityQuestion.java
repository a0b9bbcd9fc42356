/*
 * Gatekeeper screen that either forwards the user or collects a security question and answer
 * before PIN setup. onCreate reads the stored security flag and PIN: with both present it opens
 * MainActivity, with only the flag it opens PinLockActivity in newpassword mode, each only once
 * camera and storage permissions are granted, and otherwise it requests them. The spinner listener
 * writes the chosen question to preferences as soon as it is picked, and SetSecurity later reads
 * it back from there rather than from the spinner. A successful submit saves the answer, sets the
 * flag and moves on to PIN creation.
 */
package com.example.securityquestion;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.example.utils.LoginPreferenceManager;
import com.example.utils.Utills;
import com.torteren.photography.gallery3D.MainActivity;
import com.torteren.photography.gallery3D.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Request code passed with the combined storage and camera permission request.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 777;
    Button                        btn_submit;
    EditText                      edtAnswer;
    TextView                      txt_security_title;
    Spinner   spinner;
    String      SelectedQuestion;
    ProgressDialog progress;
    public    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        // Dark status bar icons are only available from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); }
        toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Routing key: the stored flag says a question was set, and the stored PIN says whether a
        // password exists yet.
        boolean issecurityset = LoginPreferenceManager.GetbooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET);
        String pin = LoginPreferenceManager.GetStringData(getApplicationContext(), "passwordpin");
        if (issecurityset && pin != null) {
            if (Grant_Permission_Camera() && Grant_Permission_Storage()) {
                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);
                finish();
            }
            else
            {
                Get_CameraAndStorage_Permission();
                // Finishes right after the permission request is made, so this path leaves the
                // screen without waiting for the user's choice.
                finish();
            }
        } else if (issecurityset && pin == null) {
            if (Grant_Permission_Camera() && Grant_Permission_Storage()) {
                Intent main = new Intent(getApplicationContext(), PinLockActivity.class);
                main.putExtra("type", "newpassword");
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);
                finish();
            }
            else
            {
                Get_CameraAndStorage_Permission();
            }
        }
        // finish() does not end onCreate, so the views, adapter and click handler are set up on
        // every path, including those that already started another activity.
        initview();
        SetAdapter();
        ButtonClickEvents();
    }

    private void initview() {

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");

        progress = new ProgressDialog(this);

        spinner = findViewById(R.id.spinner1);
        spinner.setOnItemSelectedListener(this);

        txt_security_title = findViewById(R.id.txt_security_title);

        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(typeface);
        edtAnswer.setHint("Enter Your Answer");

        btn_submit = findViewById(R.id.btn_submit);
    }

    private void ButtonClickEvents() {
        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SetSecurity();
            }
        });
    }

    public void SetAdapter() {
        String[] questions = getResources().getStringArray(R.array.array_question);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, questions);
        adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Saves on every selection, so the stored question always mirrors the spinner, not the
        // submit button.
        SelectedQuestion = (String) parent.getItemAtPosition(position);

        // The hint entry counts as "nothing chosen": picking it stores null, which SetSecurity
        // then rejects with the select_question_msg toast.
        if (SelectedQuestion.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {
            LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityquestion", null);
        } else {
                LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityquestion", SelectedQuestion);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void SetSecurity() {
        try {
            System.out.println("----Select---->" + LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion"));
            // Checks run in order: question first, then a non-empty answer, then permissions; the
            // first failing check shows its toast and returns without saving anything.
            if (LoginPreferenceManager.GetStringData(getApplicationContext(), "securityquestion") == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();
                return;
            }
            if (!(edtAnswer.getText().length() > 0)) {
                Toast.makeText(getApplicationContext(), getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
                return;
            }

            // The answer is saved only when both permissions are granted; otherwise permissions
            // are requested and the user has to press submit again.
            if (Grant_Permission_Camera() && Grant_Permission_Storage()) {

                LoginPreferenceManager.SaveStringData(getApplicationContext(), "securityanswer", edtAnswer.getText().toString());
                Toast.makeText(getApplicationContext(), "Successfully set Security Question", Toast.LENGTH_LONG).show();
                // The flag is written after the answer, so on the next launch onCreate routes past
                // this form toward PIN creation or the main screen.
                LoginPreferenceManager.SavebooleanData(getApplicationContext(), Utills.ISSECURITYQUESTTIONSET, true);
                Intent main = new Intent(getApplicationContext(), PinLockActivity.class);
                main.putExtra("type", "newpassword");
                main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(main);
                finish();
            } else {

                Get_CameraAndStorage_Permission();

            }

        } catch (Exception e) {
        }
    }

    public boolean Grant_Permission_Storage() {
        boolean flag = false;

        // Below API 23 permissions are granted at install time, so the check simply returns true
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SecurityQuestion.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;

    }

    public boolean Grant_Permission_Camera() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(SecurityQuestion.this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            }
        } else {
            flag = true;
        }

        return flag;

    }

    public void Get_CameraAndStorage_Permission() {

        String permissionsDenied = "";
        String permissionsNeeded = "";
        // Collects each permission that is not yet granted; addPermission appends to it as a side
        // effect.
        final List<String> permissionsList = new ArrayList<String>();

        // Example: storage missing with no rationale to show and camera granted gives a list of
        // [READ_EXTERNAL_STORAGE] and permissionsNeeded "Storage".
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded = "Storage";
        }
        // Check for CAMERA permissions
        if (!addPermission(permissionsList, Manifest.permission.CAMERA)) {
            if (permissionsNeeded.isEmpty())
                permissionsNeeded = "Camera";
            else
                permissionsNeeded = permissionsNeeded + ", Camera";
        }
        // Nothing is requested when both permissions are already granted.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.isEmpty()) {
                permissionsNeeded = "Storage";
            }

            if (permissionsDenied.isEmpty()) {
                for (int i = 0; i < 1; i++) {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                }
                return;
            }
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);

        }
    }

    /**
     * Adds permission to the list when it is not granted. Returns false only when it is missing
     * and Android advises no rationale, which is the case before the first request or after "don't
     * ask again"; otherwise it returns true.
     */
    public boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        // Always returns true, so every menu item is treated as handled; only the home button
        // closes the screen.
        return true;
    }
}
