package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.example.securityquestion.ForgotPassword;
import com.example.securityquestion.PinPad;
import com.example.utils.FragmentChangeInterface;
import com.example.utils.LoginPreferenceManager;
import com.torteren.photography.gallery3D.R;

/**
 * Asks for the saved PIN before the hidden list is shown; the right PIN switches the private tab
 * to "HideList", the forgot-PIN link leads to the security question.
 */
public class PinLockFragment extends Fragment implements PinPad.Listener {
    FragmentChangeInterface fragmentChangeInterface;

    public void SaveInterfaceObject(FragmentChangeInterface fragmentChangeInterface) {
        this.fragmentChangeInterface = fragmentChangeInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lout_pinlock, container, false);
        ((TextView) view.findViewById(R.id.tv_pin_title)).setText(R.string.pin_enter);
        new PinPad(view, this);
        view.findViewById(R.id.tv_forgot_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ForgotPassword.class));
            }
        });
        return view;
    }

    @Override
    public void onPinEntered(String pin) {
        if (pin.equals(LoginPreferenceManager.GetStringData(getActivity(), "passwordpin"))) {
            fragmentChangeInterface.FragmentChangeListner("HideList");
        } else {
            Toast.makeText(getActivity(), R.string.pin_wrong, Toast.LENGTH_SHORT).show();
        }
    }
}
