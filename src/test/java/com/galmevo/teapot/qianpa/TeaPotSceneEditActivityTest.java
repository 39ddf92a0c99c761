/*
 * Exercises the tea pot's scene editor against a simulated pot. Each row of the editor list opens
 * a dialog with a text field or a wheel, and the first title button saves. The first test fills in
 * a new DIY scene, saves it, checks the stored parameters, and checks that its text and
 * temperature show again when the scene is reopened. The second fills the pot with four DIY scenes
 * to see a new one refused. It then edits a built-in scene while the pot reboots, to see the save
 * fail and leave the pot unchanged.
 */
package com.galmevo.teapot.qianpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galmevo.AppDriver;
import com.galmevo.Screens;
import com.galmevo.airplug.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.QianPaTeaSceneparam;
import com.ixnezo.clib.QianpaTeaInfo;
import com.ixnezo.clib.QianpaTeaSenceItem;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.devtype.TeapotQpDev;
import com.ixnezo.utils.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeaPotSceneEditActivityTest {

    /**
     * Each test sets this before open is called; open reads its handle.
     */
    private UserInfo pot;

    private TeaPotSceneEditActivity open(int sceneId) {
        Intent it = new Intent(AppDriver.app(), TeaPotSceneEditActivity.class);
        it.putExtra("handle", pot.UserHandle);
        it.putExtra("tea_scene_id", sceneId);
        return AppDriver.launch(TeaPotSceneEditActivity.class, it);
    }

    /**
     * Walks the pot's first scene.num scenes and returns the one with this id, or null when there
     * is none.
     */
    private static QianpaTeaSenceItem scene(UserInfo u, int id) {
        QianpaTeaInfo t = (QianpaTeaInfo) CLib.DevLookup(u.UserHandle).com_udp_info.device_info;
        for (int i = 0; i < t.scene.num; i++)
            if (t.scene.scene[i].scene_id == id)
                return t.scene.scene[i];
        return null;
    }

    /** Taps the row, turns the wheel of its dialog to item and confirms. */
    private static void pickInRow(TeaPotSceneEditActivity page, int row, int item) {
        Screens.tap(page.findViewById(R.id.lv_timer_list), page.getString(row));
        ((WheelView) Screens.dialog().findViewById(R.id.desp)).setCurrentItem(item);
        Screens.tap(Screens.dialog(), page.getString(R.string.common_ok));
    }

    private static void typeInRow(TeaPotSceneEditActivity page, String row, String text) {
        Screens.tap(page.findViewById(R.id.lv_timer_list), row);
        EditText edit = findEdit(Screens.dialog());
        edit.setText(text);
        Screens.tap(Screens.dialog(), page.getString(R.string.common_ok));
    }

    /**
     * Depth-first search that returns the first EditText met, or null when the tree has none.
     */
    private static EditText findEdit(View v) {
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    @Test
    public void aNewDiySceneIsEditedInItsDialogsAndSavedToThePot() throws Exception {
        AppDriver.startServices();
        pot = AppDriver.addDevice("100000062001", "123456");
        TeaPotSceneEditActivity page = open(0);
        // The name row shows the name TeapotQpDev gives scene 0, so the tap finds the row by that
        // text.
        typeInRow(page, TeapotQpDev.getSceneNameById(0, null), "Oolong");
        typeInRow(page, page.getString(R.string.tea_scene_desp), "Rinse the leaves first");
        pickInRow(page, R.string.tea_scene_inwater_time, 2);
        pickInRow(page, R.string.tea_scene_hot_temp, 5);
        pickInRow(page, R.string.tea_scene_hot_time, 8);
        pickInRow(page, R.string.tea_scene_save_temp, 15);
        pickInRow(page, R.string.tea_scene_save_time, 3);
        pickInRow(page, R.string.tea_param_power, 4);

        Screens.titleButton(page, 0).performClick(); // save
        AppDriver.idle(100);
        assertTrue(page.isFinishing());
        // ClQpcpSceneModify gives a new DIY scene the first free id from 5000, which is 5000 on a
        // fresh pot.
        QianpaTeaSenceItem saved = scene(pot, 5000);
        assertEquals("Oolong", saved.name);
        QianPaTeaSceneparam p = saved.com_param;
        assertEquals(15, p.water_time);
        assertEquals(95, p.temp);
        assertEquals(60, p.time);
        assertEquals(55, p.thermal_temp);
        assertEquals(3, p.thermal_time);
        assertEquals(5, p.power);
        // Action 1 is boil in the pot's scene parameters.
        assertEquals(1, p.action);

        // the DIY text stays on the phone and comes back with the scene
        TeaPotSceneEditActivity again = open(5000);
        View rows = again.findViewById(R.id.lv_timer_list);
        assertNotNull(Screens.show(rows, "Rinse the leaves first"));
        assertNotNull(Screens.show(rows, "95" + again.getString(R.string.appli_temper_unit)));
    }

    @Test
    public void aFullPotRefusesAnotherDiySceneAndAnOfflinePotFailsTheSave() throws Exception {
        AppDriver.startServices();
        pot = AppDriver.addDevice("100000062001", "123456");
        // Four DIY scenes made through the library reach the pot's limit; each call returns 0 once
        // sent.
        for (int i = 0; i < 4; i++) {
            QianpaTeaSenceItem diy = new QianpaTeaSenceItem();
            diy.name = "DIY " + i;
            diy.com_param = TeapotQpDev.setSceneDefualtParams();
            assertEquals(0, QianpaTeaInfo.QpcpSceneModify(pot.UserHandle, diy));
        }
        AppDriver.idle(100);
        TeaPotSceneEditActivity page = open(0);
        Screens.titleButton(page, 0).performClick();
        AppDriver.idle(100);
        // The pot posts 62 once it holds four DIY scenes; the page shows this toast and stays
        // open.
        assertEquals("已达自定义最大个数！", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // Scene 1 is built in, so this save replaces it and is not counted against the DIY limit.
        TeaPotSceneEditActivity water = open(1);
        pickInRow(water, R.string.tea_scene_save_temp, 10);
        CLib.ClDevReboot(pot.UserHandle); // the pot drops off the network for a while
        // The pot is still inside its 5 s reboot, so the save finds it offline and the pot posts
        // 1298.
        AppDriver.idle(100);
        Screens.titleButton(water, 0).performClick();
        AppDriver.idle(100);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(water.isFinishing());
        // 60 is scene 1's factory keep-warm temperature, so the failed save changed nothing.
        assertEquals(60, scene(pot, 1).com_param.thermal_temp);
    }
}
