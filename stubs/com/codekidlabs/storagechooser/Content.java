// Stand-in for the StorageChooser library (com.codekidlabs.storagechooser), which is not served
// here: the labels, hint and toast texts of the folder chooser dialog.
package com.codekidlabs.storagechooser;

public class Content {

    String createLabel = "Create";
    String cancelLabel = "Cancel";
    String selectLabel = "Select";
    String textfieldHintText = "Folder name";
    String folderCreatedToastText = "Folder created";
    String folderErrorToastText = "Could not create the folder";

    public Content() {
    }

    public void setCreateLabel(String createLabel) {
        this.createLabel = createLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    public void setSelectLabel(String selectLabel) {
        this.selectLabel = selectLabel;
    }

    public void setTextfieldHintText(String textfieldHintText) {
        this.textfieldHintText = textfieldHintText;
    }

    public void setFolderCreatedToastText(String folderCreatedToastText) {
        this.folderCreatedToastText = folderCreatedToastText;
    }

    public void setFolderErrorToastText(String folderErrorToastText) {
        this.folderErrorToastText = folderErrorToastText;
    }
}
