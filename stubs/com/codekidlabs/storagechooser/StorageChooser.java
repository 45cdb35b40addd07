// Stand-in for the StorageChooser library (com.codekidlabs.storagechooser), which is not served
// here: a small folder chooser dialog built in code. It lists the folders under
// external storage, enters one on tap, goes back up with "..", creates a folder and hands the
// chosen folder's path to the OnSelectListener.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StorageChooser {

    private static final String UP = "..";

    private final Builder config;
    private final File root = Environment.getExternalStorageDirectory();
    private File current = root;
    private OnSelectListener onSelectListener;
    private TextView titleView;
    private ArrayAdapter<String> adapter;

    private StorageChooser(Builder config) {
        this.config = config;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /** Opens the dialog at the external storage root. */
    public void show() {
        final Activity activity = config.activity;
        final Content content = config.content != null ? config.content : new Content();
        final int textColor = color(3, Color.BLACK);

        titleView = new TextView(activity);
        titleView.setPadding(32, 32, 32, 32);
        titleView.setTextSize(18);
        titleView.setBackgroundColor(color(0, Color.DKGRAY));
        titleView.setTextColor(color(2, Color.WHITE));

        adapter = new ArrayAdapter<String>(activity, 0, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                row.setPadding(48, 36, 48, 36);
                row.setTextSize(16);
                row.setTextColor(textColor);
                row.setText(getItem(position));
                return row;
            }
        };
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                open(UP.equals(name) ? current.getParentFile() : new File(current, name));
            }
        });

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setCustomTitle(titleView)
                .setView(listView)
                .setNegativeButton(content.cancelLabel, null)
                .setPositiveButton(content.selectLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onSelectListener != null) {
                            onSelectListener.onSelect(current.getAbsolutePath());
                        }
                    }
                });
        if (config.allowAddFolder) {
            dialogBuilder.setNeutralButton(content.createLabel, null);
        }
        // The chooser is a plain AlertDialog made from the activity, unlike the library, which
        // shows its chooser as a dialog fragment through the given fragment manager, so here the
        // dialog is not brought back when the activity is recreated.
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        open(root);

        // Set after show() so that the create button leaves the chooser open.
        if (config.allowAddFolder) {
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    askFolderName(activity, content);
                }
            });
        }
    }

    /** Shows the given folder; the root is as far up as it goes. */
    private void open(File folder) {
        if (folder == null || !folder.getAbsolutePath().startsWith(root.getAbsolutePath())) {
            folder = root;
        }
        current = folder;
        titleView.setText(current.getAbsolutePath());

        List<String> names = new ArrayList<>();
        File[] children = current.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && (config.showHidden || !child.getName().startsWith("."))) {
                    names.add(child.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (!current.getAbsolutePath().equals(root.getAbsolutePath())) {
            names.add(0, UP);
        }
        adapter.clear();
        adapter.addAll(names);
    }

    private void askFolderName(final Context context, final Content content) {
        final EditText nameField = new EditText(context);
        nameField.setHint(content.textfieldHintText);
        nameField.setSingleLine(true);
        new AlertDialog.Builder(context)
                .setView(nameField)
                .setNegativeButton(content.cancelLabel, null)
                .setPositiveButton(content.createLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File folder = new File(current, nameField.getText().toString().trim());
                        if (folder.mkdir()) {
                            Toast.makeText(context, content.folderCreatedToastText, Toast.LENGTH_SHORT).show();
                            open(current);
                        } else {
                            Toast.makeText(context, content.folderErrorToastText, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    /** The theme colour at that index, or the fallback when the scheme has none there. */
    private int color(int index, int fallback) {
        int[] scheme = config.theme != null ? config.theme.scheme : null;
        return scheme != null && scheme.length > index ? scheme[index] : fallback;
    }

    public interface OnSelectListener {
        void onSelect(String path);
    }

    /** Colours of the dialog: 0 the title background, 2 the title text, 3 the folder names. */
    public static class Theme {

        private final Context context;
        int[] scheme;

        public Theme(Context context) {
            this.context = context;
        }

        public void setScheme(int[] scheme) {
            this.scheme = scheme;
        }
    }

    public static class Builder {

        Activity activity;
        FragmentManager fragmentManager;
        boolean memoryBar;
        String type;
        boolean allowCustomPath;
        boolean allowAddFolder;
        boolean showHidden;
        Theme theme;
        Content content;

        public Builder() {
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** Kept for the caller; the dialog here needs no fragment manager. */
        public Builder withFragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        /** Kept for the caller; the dialog here shows no memory bar. */
        public Builder withMemoryBar(boolean memoryBar) {
            this.memoryBar = memoryBar;
            return this;
        }

        /** Kept for the caller; the dialog here only chooses folders. */
        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /** Kept for the caller; the dialog here always browses external storage. */
        public Builder allowCustomPath(boolean allowCustomPath) {
            this.allowCustomPath = allowCustomPath;
            return this;
        }

        public Builder allowAddFolder(boolean allowAddFolder) {
            this.allowAddFolder = allowAddFolder;
            return this;
        }

        public Builder showHidden(boolean showHidden) {
            this.showHidden = showHidden;
            return this;
        }

        public Builder setTheme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder withContent(Content content) {
            this.content = content;
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}
