/*
 * Shows the character text for one sign, named by the "star" extra that launch always sets.
 * onCreate first makes sure a writable copy of the bundled raw match database sits in the files
 * directory as match.db, then opens it and asks StarLuckDatabase.queryCharacterLanguage for the
 * text. If the copy fails, the title and text stay unfilled, but the click handlers on the layout
 * and the button are still set.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.R;
import com.pridelin.starluck.database.StarLuckDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ViewcharacterActivity extends Activity {

	SQLiteDatabase database = null;
	StarLuckDatabase matchHelper;
	TextView resultView;
	TextView titleView;
	Button confirmButton;
	LinearLayout layout;

	/**
	 * 打开某个星座(star)的性格页
	 */
	public static void launch(Activity caller, String star) {
		Intent intent = new Intent(caller, ViewcharacterActivity.class);
		intent.putExtra("star", star);
		caller.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.activity_viewcharacter);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		confirmButton = (Button) findViewById(R.id.character_button);
		layout = (LinearLayout) findViewById(R.id.layout);
		// The text is filled only when the copy succeeds or the file is already there.
		if (copyDatabase()) {
			// 导入成功
			database = SQLiteDatabase.openOrCreateDatabase(new File(
					getFilesDir(), "match.db"), null);

			resultView = (TextView) findViewById(R.id.mach_content);
			titleView = (TextView) findViewById(R.id.character_title);

			// getExtras is non-null only when the launching intent carries extras, as the one
			// built by launch does.
			String star = getIntent().getExtras().getString("star");
			matchHelper = new StarLuckDatabase(this);
			String result = StarLuckDatabase.queryCharacterLanguage(star, database);
			titleView.setText(star + "性格");
			// Each pair of ASCII spaces and each pair of ideographic spaces is removed, so "a
			// b" with four spaces becomes "ab", while three spaces leave one.
			result = result.replaceAll("  ", "").replaceAll("　　", "");
			resultView.setText(result);
		}
		layout.setOnClickListener(new ViewCharacterCloseListener(this));
		confirmButton.setOnClickListener(new ViewCharacterDoneListener(this));

	}

	private boolean copyDatabase() {
		// 拷贝原始的数据库到应用的files目录
		boolean result = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File dbFile = new File(getFilesDir(),
					"match.db");
			// An existing file counts as success without any check of its content, so the raw copy
			// runs once unless the file is removed.
			if (dbFile.exists())
				return true;
			is = this.getResources().openRawResource(
					R.raw.match); // 欲导入的数据库
			// openFileOutput writes into getFilesDir, the same path that dbFile and onCreate use.
			fos = this.openFileOutput("match.db",
					MODE_PRIVATE);
			byte[] buffer = new byte[1024 * 1024];
			int count = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			// A copy that stopped partway is closed and removed, so the next call copies again.
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Exception closeError) {
			}
			new File(getFilesDir(), "match.db").delete();
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {

		}
	}
}
