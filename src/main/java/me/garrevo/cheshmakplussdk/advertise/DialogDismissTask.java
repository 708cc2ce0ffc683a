package me.garrevo.cheshmakplussdk.advertise;

/**
 * Dismisses the dialog kept in the holder's banner state.
 */
public class DialogDismissTask implements Runnable {

    public final AdDialogHolder dialogHost;

    public DialogDismissTask(AdDialogHolder dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void run() {
        // Throws if no dialog was ever set on the holder.
        dialogHost.bannerHolder.dialog.dismiss();
    }
}
