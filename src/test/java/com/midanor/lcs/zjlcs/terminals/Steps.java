package com.midanor.lcs.zjlcs.terminals;

import static com.midanor.lcs.zjlcs.UserSteps.click;
import static com.midanor.lcs.zjlcs.UserSteps.isShown;
import static com.midanor.lcs.zjlcs.UserSteps.next;
import static com.midanor.lcs.zjlcs.UserSteps.tap;
import static com.midanor.lcs.zjlcs.UserSteps.type;
import static com.midanor.lcs.zjlcs.UserSteps.waitUntil;
import static com.midanor.lcs.zjlcs.UserSteps.waitWhileTimePasses;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.ui.AddOrEditContactsActivity;
import com.midanor.lcs.zjlcs.ui.ChooseItem;
import com.midanor.lcs.zjlcs.ui.CustomerManagerActivity;
import com.midanor.lcs.zjlcs.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The steps this part's tests share: the list of stores, the shop-front photo and the pick lists of the store record form. */
final class Steps {

    private Steps() {
    }

    /** 应用 → 客户: the user's stores, once the one named shows. */
    static CustomerManagerActivity customers(MainActivity main, String store) {
        tap(main, "应用");
        waitUntil("the application grid", () -> isShown(main, "客户"));
        tap(main, "客户");
        CustomerManagerActivity list = next(main, CustomerManagerActivity.class);
        waitUntil("the stores", () -> isShown(list, store));
        return list;
    }

    /** Opens the pick list under a field of the form and picks an option. */
    static void choose(Activity form, int field, String option) {
        click(form.findViewById(field));
        tap(lastPopup(), option);
        assertEquals(option, ((TextView) form.findViewById(field)).getText().toString());
    }

    /** Fills the record form's pick lists: a restaurant of level A in town, not yet supplied, in a mall. */
    static void choosePicks(Activity form) {
        choose(form, R.id.text_shoptype, "餐饮");
        choose(form, R.id.text_shoplevel, "A类");
        choose(form, R.id.text_geographicalattribution, "城区");
        choose(form, R.id.text_cooperationsituation, "未合作");
        chooseDisplay(form, "商场专柜");
    }

    /** Adds a contact to the record form on the contact screen, which hands the list back. */
    static void addContact(Activity form, String name, String phone) {
        click(form.findViewById(R.id.tv_addcontacts));
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        AddOrEditContactsActivity contact = next(form, AddOrEditContactsActivity.class);
        type(contact, R.id.edit_personname, name);
        type(contact, R.id.edit_phonenumber1, phone);
        click(contact.findViewById(R.id.txt_right));
        shadowOf(form).receiveResult(request, shadowOf(contact).getResultCode(), shadowOf(contact).getResultIntent());
        waitWhileTimePasses("the contact in the form", () -> isShown(form, name));
    }

    /** Picks the display mode on its own screen, which hands it back to the form. */
    static void chooseDisplay(Activity form, String option) {
        click(form.findViewById(R.id.text_displaymode));
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        ChooseItem display = next(form, ChooseItem.class);
        tap(display, option);
        tap(display, "完成");
        shadowOf(form).receiveResult(request, shadowOf(display).getResultCode(), shadowOf(display).getResultIntent());
    }

    /** Taps the shop-front picture, then 拍照: the camera takes one, which the form uploads. */
    static void takeShopFrontPhoto(Activity form) throws Exception {
        click(form.findViewById(R.id.image__title_ll));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_fromPhotograph));
        camera(form);
        waitUntil("the photo uploaded", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The phone's camera app, started by the form, writes a picture where it is told to. */
    static void camera(Activity form) throws Exception {
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        file.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 90, 140));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** The view shown last in a window of its own (a popup). */
    static View lastPopup() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        return views.get(views.size() - 1);
    }
}
