package com.torrodor.carradio.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.torrodor.carradio.R;
import com.torrodor.carradio.databinding.DialogVolumeBinding;
import com.torrodor.carradio.utils.PrefUtils;

/**
 * The volume dialog. The seek bar runs from 0 to 100 and starts at the saved volume. The chosen
 * value is reported once the dialog closes, whether it was dismissed or cancelled; saving it is
 * the caller's part.
 */
public class VolumeDialogFragment extends DialogFragment {
    private DialogVolumeBinding binding;
    private OnVolumeDialogClosed onVolumeDialogClosed;

    public void setOnVolumeDialogClosed(OnVolumeDialogClosed onVolumeDialogClosed) {
        this.onVolumeDialogClosed = onVolumeDialogClosed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_volume, container, false);
        binding.seekBarVolume.setMax(100);
        binding.seekBarVolume.setProgress(PrefUtils.getInstance().getVolumeLevel());
        binding.tvVolume.setText(String.valueOf(binding.seekBarVolume.getProgress()));
        binding.seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.tvVolume.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return binding.getRoot();
    }

    /**
     * A cancel also ends here, since the dialog is dismissed after it is cancelled.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onVolumeDialogClosed != null && binding != null) {
            onVolumeDialogClosed.onVolumeAdjusted(binding.seekBarVolume.getProgress());
        }
    }

    public interface OnVolumeDialogClosed {
        void onVolumeAdjusted(int volumeVal);
    }
}
