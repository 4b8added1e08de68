/*
 * Hosts a FileSelector in a framework DialogFragment with no title bar, at a size the caller
 * chooses. newInstance stores mode, filter, width and height in the arguments Bundle, onCreate
 * reads them back, onCreateView builds the selector, and onResume applies the size. Either outcome
 * from the selector is passed to OnSelectorDialogListener and then closes the dialog.
 */
package com.symevia.yys.widgets.fileselector;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class FileSelectorDialog extends DialogFragment {
    private static final String ARG_PARAM_MODE = "mode";
    private static final String ARG_PARAM_FILTER = "filter";

    private static final String ARG_PARAM_WIDTH = "width";
    private static final String ARG_PARAM_HEIGHT = "height";


    private int selectMode;
    private int selectFilter;

    private int width;
    private int height;

    private FileSelector fileSelector;

    private OnSelectorDialogListener onSelectorDialogListener;

    public void setOnSelectorDialogListener(OnSelectorDialogListener onSelectorDialogListener) {
        this.onSelectorDialogListener = onSelectorDialogListener;
    }

    /**
     * The values go into the arguments so they survive the fragment being recreated. The listener
     * is a plain field and is not kept.
     */
    public static FileSelectorDialog newInstance(int mode, int filter, int width, int height) {
        FileSelectorDialog fragment = new FileSelectorDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM_MODE, mode);
        args.putInt(ARG_PARAM_FILTER, filter);
        args.putInt(ARG_PARAM_WIDTH, width);
        args.putInt(ARG_PARAM_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, all four values stay 0.
        if (args != null) {
            selectMode = args.getInt(ARG_PARAM_MODE);
            selectFilter = args.getInt(ARG_PARAM_FILTER);
            width = args.getInt(ARG_PARAM_WIDTH);
            height = args.getInt(ARG_PARAM_HEIGHT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fileSelector = new FileSelector(getActivity(), selectMode, selectFilter);
        fileSelector.setOnFileSelectorListener(new FileSelector.OnFileSelectorListener() {
            @Override
            public void onSelect(String path) {
                if (onSelectorDialogListener != null)
                    onSelectorDialogListener.onSelectFinish(path);
                // Dismisses even when no listener is set.
                dismiss();
            }

            @Override
            public void OnCancel() {
                if (onSelectorDialogListener != null)
                    onSelectorDialogListener.onSelectCancel();
                dismiss();
            }
        });
        return fileSelector.getFileSelector();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before the window gets content, which happens after
        // onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume. width and height are pixel sizes or layout constants such as
        // MATCH_PARENT.
        getDialog().getWindow().setLayout(width, height);
    }

    public interface OnSelectorDialogListener {
        void onSelectFinish(String path);

        void onSelectCancel();
    }
}
