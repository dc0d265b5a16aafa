/*
 * Renames the first room from the room-list settings screen and reads the room list back from the
 * host to see the result. rename taps row 0, lets the dialog appear, types the name and presses
 * the positive button; hostRoomName fetches the host's rooms and returns the first name. A name
 * the screen refuses must leave the host unchanged, and an accepted one must reach it.
 */
package com.torbevan.velredor.velredor.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.widget.ListView;

import com.torbevan.velredor.velredor.BaHostTest;
import com.torbevan.velredor.velredor.R;
import com.torbevan.velredor.velredor.datacenter.BADataCenter;
import com.torbevan.velredor.velredor.dataholder.BAHostRoomListDataHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Renaming a room in the room-list settings renames it on the stand-in host; a name with other characters is refused. */
public class BASettingRoomListRenameTest extends BaHostTest {

    private static void rename(ListView list, String name) {
        list.performItemClick(null, 0, 0);
        // Runs the queued tap work so the rename dialog exists before ShadowDialog.getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String hostRoomName() throws InterruptedException {
        BAHostRoomListDataHolder[] rooms = new BAHostRoomListDataHolder[1];
        BADataCenter.getInstance().fetchHostRoomList(host.hostId, "127.0.0.1", (data, ok, error) -> rooms[0] = (BAHostRoomListDataHolder) data);
        await("room list read", () -> rooms[0] != null);
        return rooms[0].roomInfoDataHolderWithIndex(0).roomName;
    }

    @Test
    public void renamesRoomOnHost() throws Exception {
        // Set before the activity starts so its room-list request names this host.
        BADataCenter.getInstance().hostDeviceID = host.hostId;
        BASettingRoomListActivity activity = Robolectric.buildActivity(BASettingRoomListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.setting_room_list_list_view);
        await("rooms listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        rename(list, "Kitchen 1");
        shadowOf(Looper.getMainLooper()).idle();
        // Kitchen 1 is refused, so the host still has its original name.
        assertEquals("Living room", hostRoomName());

        rename(list, "Kitchen");
        // The accepted rename is polled with fresh reads until the host reports it.
        await("host renamed", () -> {
            try {
                return "Kitchen".equals(hostRoomName());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
