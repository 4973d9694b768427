/*
 * Shows a fixed voice-analysis layout that has no data or behaviour of its own.
 */
package cn.miteren.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.miteren.hdyzhuntiku.R;
import cn.miteren.utils.AppUtils;

public class VoiceAnaynisFragment extends Fragment{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through AppUtils; the inflater and container passed in are not used.
        return AppUtils.inflate(R.layout.fragment_voice_anay);
    }
}
