/*
 * Edits the member's name from the profile screen. The name row opens NameEditorVC with the
 * current name already filled in. A one-character name is refused with a toast and the editor
 * stays open. A longer name is saved, the editor closes, and the new name appears on the profile
 * and in the stored account.
 */
package com.zensanex.gym.login;

import android.view.View;
import android.widget.TextView;

import com.zensanex.gym.AppTest;
import com.zensanex.gym.R;
import com.zensanex.gym.common.prefs.AppPrefs;
import com.zensanex.gym.login.vc.NameEditorVC;
import com.zensanex.gym.mine.vc.MineVC;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NameEditorTest extends AppTest {

    @Test
    public void savesNameAndRefusesOneLetter() {
        login("editor-before");
        MineVC mine = Robolectric.buildActivity(MineVC.class).setup().get();
        View mineView = mine.getWindow().getDecorView();
        waitUntil(() -> shows(mineView, "editor-before"));
        mine.findViewById(R.id.mine_name).performClick();
        NameEditorVC editor = opened(NameEditorVC.class);
        TextView input = editor.findViewById(R.id.input_name);
        assertEquals("editor-before", input.getText().toString());

        input.setText("王");
        editor.customNavBar.rightButton.performClick();
        // The toast is read straight after the click with no wait, so the length check runs
        // synchronously, before any request.
        assertEquals("姓名至少两个字", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        input.setText("王小明");
        editor.customNavBar.rightButton.performClick();
        waitUntil(editor::isFinishing);
        // MineVC reloads the name from the server on PersonalInfoEvent
        waitUntil(() -> shows(mineView, "王小明"));
        // The stored account string holds the new name, so the change lasts beyond the screen.
        assertTrue(AppPrefs.getAccount().contains("王小明"));
    }
}
