/*
 * Shows the PIN setup instructions and a submit button that opens the SecurityQuestion activity.
 * On each resume it reads the stored preferences. Once a security question is set and a PIN is
 * stored, it replaces the container with HidePhotoFragment, so coming back from setup lands on the
 * hidden list.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.example.securityquestion.SecurityQuestion;
import com.example.utils.LoginPreferenceManager;
import com.example.utils.Utills;
import com.torteren.photography.gallery3D.R;

public class PinInstructionFragment extends Fragment implements View.OnClickListener {
    protected View rootView;
    protected Button btnSubmit;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pinlock_instruction,
                container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            Intent intent = new Intent(getActivity(), SecurityQuestion.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    private void initView(View rootView) {
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the security question screen checks the saved
        // setup again.
        boolean issec = LoginPreferenceManager.GetbooleanData(getActivity(), Utills.ISSECURITYQUESTTIONSET);
        String pin = LoginPreferenceManager.GetStringData(getActivity(), "passwordpin");

        if (issec == true && pin != null) {
            // getFragmentManager is the manager that holds this fragment. When it is nested in
            // PrivateFragment, this swap happens in that fragment's child container and replaces
            // this screen.
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, new HidePhotoFragment()).commit();
        }
    }
}
