/*
 * Reads every phone entry from the contacts provider into SortModel rows holding the display name,
 * the number and, when there is a photo, a decoded bitmap. A contact with several numbers gives
 * one row per number. sortLetters is not set here, so these rows fall into SortAdapter's '#' group
 * until something sets it. A null cursor gives an empty list.
 */
package cn.velnorex.mobile.owner.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.velnorex.mobile.owner.model.SortModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机通讯录
 */
public class GetContactsInfo {

	private Context context;

	public GetContactsInfo(Context context) {
		this.context = context;
	}

	public List<SortModel> getContact() {
		List<SortModel> list = new ArrayList<SortModel>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID, Phone.PHOTO_ID }, null, null, null);
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			SortModel model = new SortModel();
			model.setName(cursor.getString(0));
			model.setPhone(cursor.getString(1));
			// Only rows with a positive PHOTO_ID get a photo lookup, and the photo is found
			// through CONTACT_ID.
			if (cursor.getLong(3) > 0) {
				InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),
						ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, cursor.getLong(2)));
				model.setBitmap(in == null ? null : BitmapFactory.decodeStream(in));
			}
			list.add(model);
		}
		cursor.close();
		return list;
	}
}
