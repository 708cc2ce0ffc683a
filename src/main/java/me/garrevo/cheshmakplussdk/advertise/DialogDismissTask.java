package me.garrevo.cheshmakplussdk.advertise;

/**
 * Dismisses the shown dialog, kept in the holder's banner state as previousDialog once the next
 * interstitial's dialog is set up.
 */
public class DialogDismissTask implements Runnable {

    public final AdDialogHolder dialogHost;

    public DialogDismissTask(AdDialogHolder dialogHost) {
        this.dialogHost = dialogHost;
    }

    @Override
    public void run() {
        // Throws if no dialog was ever shown from the holder.
        dialogHost.bannerHolder.previousDialog.dismiss();
    }
}
