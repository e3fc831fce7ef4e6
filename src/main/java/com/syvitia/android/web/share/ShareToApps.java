/*
 * Shares plain text through a chooser that lists every activity able to receive a text send
 * intent. It queries the package manager and builds one explicit, labeled intent per matching
 * activity. The first of these becomes the chooser's base, and the rest are passed as initial
 * intents. The method returns true only when the chooser starts.
 */
package com.syvitia.android.web.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareToApps {

	public static boolean share(Context context, String content, String title) {
		boolean result = false;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// 查找出能够分享文本的Activity们
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
		if (!resolveInfo.isEmpty()) {
			List<Intent> intentList = new ArrayList<Intent>();
			for (ResolveInfo info : resolveInfo) {
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.setType("text/*");
				targeted.addCategory(Intent.CATEGORY_DEFAULT);
				ActivityInfo activityInfo = info.activityInfo;

				// With title "Hi" and content "link" the text is "Hi\nlink"; an empty or null
				// title sends the content alone.
				if (!TextUtils.isEmpty(title)) {
					// 设置分享的正文
					targeted.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
				} else {
					targeted.putExtra(Intent.EXTRA_TEXT, content);
				}
				
				targeted.setPackage(activityInfo.packageName);
				targeted.setClassName(activityInfo.packageName, activityInfo.name);
				// LabeledIntent carries the package name as source plus the handler's label and
				// icon, so the chooser shows each target with its own label and icon.
				intentList.add(new LabeledIntent(targeted, activityInfo.packageName, info.loadLabel(pm), info.icon));
			}
			if (intentList.isEmpty()) {
				return result;
			}
			// 第一个作为选择器的主Intent，其余作为附加选项
			Intent first = intentList.remove(0);
			// The content string, not the title, becomes the chooser's title.
			Intent chooser = Intent.createChooser(first, content);
			if (chooser == null) {
				return result;
			}
			chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));
			try {
				// An ActivityNotFoundException is printed and leaves the result false; an empty
				// query result also returns false without showing anything.
				context.startActivity(chooser);
				result = true;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
