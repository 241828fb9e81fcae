/*
 * Lets the user tick any of fifteen channel rows and passes the picked labels on as one '#'-joined
 * string. onCreate gives each view its own listener instance. It then fills the selectedItem set
 * from a '#'-separated channelInfo extra and checks the matching rows, after which clicks toggle
 * labels in that set. Save, the back arrow and the system back key all serialize the set and
 * leave. With no requestFrom extra (-1) they start ProjectAddFirstActivity and carry the project
 * fields back; otherwise save returns the string as a result, while the back paths start
 * UserVerifyActivity.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.applib.model.ProjectInfo;
import com.dorrefen.chatui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Project channel selection
 * 
 */
public class ProjectRegionActivity extends Activity {
	/**
	 * Clickable channel rows, each holding a project_region_checkbox image; the numbering skips
	 * 10, so there are fifteen rows, plus the back control goback.
	 */
	private LinearLayout goback, projectRegion1, projectRegion2,
			projectRegion3, projectRegion4, projectRegion5, projectRegion6,
			projectRegion7, projectRegion8, projectRegion9, projectRegion11,
			projectRegion12, projectRegion13, projectRegion14, projectRegion15,
			projectRegion16;
	/**
	 * Project object passed through unchanged to ProjectAddFirstActivity when requestFrom is -1;
	 * null if the extra is absent.
	 */
	private ProjectInfo projectInfo = null;
	private TextView save;
	/**
	 * Form text from the previous screen, kept only so it can be sent back to
	 * ProjectAddFirstActivity; null when the matching extra is missing.
	 */
	private String projectTitle, prijectIntro, prijectWebsite, prijectDesc;
	/**
	 * Previously chosen channels as labels separated by '#', read only in onCreate to restore the
	 * selection.
	 */
	private String channelInfo;
	private static final String TAG = "ProjectFinancingPhaseActivity";
	/**
	 * Last serialized selection, with each label followed by '#', rebuilt on every save or back.
	 */
	private String selectedFinancialPhase = null;
	/**
	 * Scratch reference reused by the restore loop for each row's checkbox; the listener has its
	 * own field of the same name.
	 */
	private ImageView imageView;

	/**
	 * Label for each channel row: index i belongs to prject_region(i+1) in the click handler, so
	 * prject_region11 toggles index 10. No prject_region10 view exists, so index 9 is left empty.
	 */
	private String[] finacialPhases = { "导航", "门户", "DSP", "搜索", "联盟", "垂直网站",
			"地方网站", "B2B平台", "微博", "", "应用商店", "厂商渠道", "DSP渠道", "自媒体", "线下渠道",
			"社群" };
	/**
	 * Caller's request code; -1 means no extra was given, which routes save and back to
	 * ProjectAddFirstActivity, and any other value is used by save as the result code.
	 */
	private int requestFrom = -1;
	/**
	 * Current selection as labels; being a HashSet, duplicates collapse and the joined output
	 * follows set iteration order, not row order.
	 */
	private Set<String> selectedItem = new HashSet<String>();
	/**
	 * Rows indexed to line up with finacialPhases, used only by the restore loop in onCreate.
	 */
	List<LinearLayout> channels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_projects_region);
		// 获取用户请求源
		requestFrom = getIntent().getIntExtra("requestFrom", -1);

		goback = (LinearLayout) findViewById(R.id.projects_region_back_ll);
		projectRegion1 = (LinearLayout) findViewById(R.id.prject_region1); // 导航
		projectRegion2 = (LinearLayout) findViewById(R.id.prject_region2);
		projectRegion3 = (LinearLayout) findViewById(R.id.prject_region3);
		projectRegion4 = (LinearLayout) findViewById(R.id.prject_region4);
		projectRegion5 = (LinearLayout) findViewById(R.id.prject_region5);
		projectRegion6 = (LinearLayout) findViewById(R.id.prject_region6);
		projectRegion7 = (LinearLayout) findViewById(R.id.prject_region7);
		projectRegion8 = (LinearLayout) findViewById(R.id.prject_region8);
		projectRegion9 = (LinearLayout) findViewById(R.id.prject_region9);
		projectRegion11 = (LinearLayout) findViewById(R.id.prject_region11);
		projectRegion12 = (LinearLayout) findViewById(R.id.prject_region12);
		projectRegion13 = (LinearLayout) findViewById(R.id.prject_region13);
		projectRegion14 = (LinearLayout) findViewById(R.id.prject_region14);
		projectRegion15 = (LinearLayout) findViewById(R.id.prject_region15);
		projectRegion16 = (LinearLayout) findViewById(R.id.prject_region16);
		save = (TextView) findViewById(R.id.project_region_save);

		// Each view gets a separate listener instance; they share only the activity's fields,
		// since the listener's own imageView is reassigned on every row click.
		goback.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion1.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion2.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion3.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion4.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion5.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion6.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion7.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion8.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion9.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion11.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion12.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion13.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion14.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion15.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		projectRegion16.setOnClickListener(new ProjectsFinancialPhaseLisenter());
		save.setOnClickListener(new ProjectsFinancialPhaseLisenter());

		projectInfo = (ProjectInfo) getIntent().getSerializableExtra(
				"projectInfo");

		Log.d(TAG, " Poejct is -->> " + projectInfo);

		projectTitle = getIntent().getStringExtra("projectTitle");
		prijectIntro = getIntent().getStringExtra("prijectIntro");
		prijectWebsite = getIntent().getStringExtra("prijectWebsite");
		prijectDesc = getIntent().getStringExtra("prijectDesc");

		channels = new ArrayList<LinearLayout>();
		channelInfo = getIntent().getStringExtra("channelInfo");

		channels.add(projectRegion1);
		channels.add(projectRegion2);
		channels.add(projectRegion3);
		channels.add(projectRegion4);
		channels.add(projectRegion5);
		channels.add(projectRegion6);
		channels.add(projectRegion7);
		channels.add(projectRegion8);
		channels.add(projectRegion9);
		// projectRegion9 goes in twice so channels has 16 entries and channels.get(j) lines up
		// with finacialPhases[j]; position 9 pairs the empty label with projectRegion9.
		channels.add(projectRegion9);
		channels.add(projectRegion11);
		channels.add(projectRegion12);
		channels.add(projectRegion13);
		channels.add(projectRegion14);
		channels.add(projectRegion15);
		channels.add(projectRegion16);

		// A null, empty or blank channelInfo leaves every row in its layout state and the set
		// empty.
		if (channelInfo != null && !channelInfo.trim().equals("")) {

			// 渠道以#分隔
			String[] coworkWays = channelInfo.split("#");

			// Example: "导航#微博#" splits into ["导航","微博"] because split drops trailing empty
			// strings, so the set becomes {导航, 微博} and the rows at positions 0 and 8
			// (projectRegion1 and projectRegion9) get checked.
			for (int i = 0; i < coworkWays.length; i++) {
				// Empty tokens, from "##" or a leading '#', would otherwise add "" to the set and
				// check the row paired with index 9.
				if (coworkWays[i] == null || coworkWays[i].trim().equals("")) {
					continue;
				}

				// The token is stored untrimmed even when it matches no label, so unknown or
				// space-padded values survive into the saved string without any row showing them.
				selectedItem.add(coworkWays[i]);

				// Every row is scanned for every token; a token equal to no label checks nothing,
				// but the checkbox lookup still runs for each row.
				for (int j = 0; j < finacialPhases.length; j++) {
					imageView = (ImageView) channels.get(j).findViewById(
							R.id.project_region_checkbox);

					if (coworkWays[i].equals(finacialPhases[j])) {

						// Only here is the checkbox made visible; later click toggles change only
						// its background.
						imageView.setBackgroundResource(R.drawable.checkbox1);
						imageView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Routes each click by view id to the back control, save, or one of the fifteen row toggles.
	 */
	class ProjectsFinancialPhaseLisenter implements View.OnClickListener {

		ImageView imageView = null;

		@Override
		public void onClick(View v) {
			// Each row case looks up the clicked row's checkbox and flips its label in
			// selectedItem: if present it is removed and the unselected drawable shown, if absent
			// it is added and checkbox1 shown.
			switch (v.getId()) {
			case R.id.projects_region_back_ll:
				back();
				break;
			case R.id.project_region_save:
				// 将存储的数据格式化完成，然后返回给个个请求处理者，他们进行进一步起作用
				StringBuilder sb = new StringBuilder();
				// Each label is followed by '#', so {导航, 微博} yields "导航#微博#" or "微博#导航#" depending
				// on set order, and an empty set yields "".
				if (selectedItem.size() > 0) {
					for (String s : selectedItem) {
						sb.append(s).append("#");
					}
				}

				selectedFinancialPhase = sb.toString();

				// -1 means the screen was opened without a request code, so it starts the
				// add-project screen with the form fields instead of returning a result.
				if (requestFrom == -1) {
					// 添加项目页面跳转
					Intent intent = new Intent(ProjectRegionActivity.this,
							ProjectAddFirstActivity.class);
					intent.putExtra("projectRegion", selectedFinancialPhase);
					intent.putExtra("projectTitle", projectTitle);
					intent.putExtra("prijectIntro", prijectIntro);
					intent.putExtra("prijectWebsite", prijectWebsite);
					intent.putExtra("prijectDesc", prijectDesc);
					intent.putExtra("projectInfo", projectInfo);
					startActivity(intent);

				} else {
					// Reuses the launching intent, so the caller gets back its own extras plus
					// projectRegion.
					Intent intent = getIntent();
					intent.putExtra("projectRegion", selectedFinancialPhase);

					// requestFrom doubles as the result code here.
					setResult(requestFrom, intent);
				}
				// Both branches finish, so this screen does not stay on the stack after save.
				finish();
				break;
			case R.id.prject_region1:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[0])) {
					selectedItem.remove(finacialPhases[0]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[0]);

				}
				break;
			case R.id.prject_region2:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[1])) {
					selectedItem.remove(finacialPhases[1]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[1]);

				}
				break;
			case R.id.prject_region3:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[2])) {
					selectedItem.remove(finacialPhases[2]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[2]);

				}
				break;
			case R.id.prject_region4:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[3])) {
					selectedItem.remove(finacialPhases[3]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[3]);

				}
				break;
			case R.id.prject_region5:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[4])) {
					selectedItem.remove(finacialPhases[4]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[4]);

				}
				break;
			case R.id.prject_region6:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[5])) {
					selectedItem.remove(finacialPhases[5]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[5]);

				}
				break;
			case R.id.prject_region7:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[6])) {
					selectedItem.remove(finacialPhases[6]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[6]);

				}
				break;
			case R.id.prject_region8:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[7])) {
					selectedItem.remove(finacialPhases[7]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[7]);

				}
				break;
			case R.id.prject_region9:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[8])) {
					selectedItem.remove(finacialPhases[8]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[8]);

				}
				break;
			// No prject_region10 exists, so this row maps to index 10 and index 9's empty label is
			// never toggled.
			case R.id.prject_region11:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[10])) {
					selectedItem.remove(finacialPhases[10]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[10]);

				}
				break;
			case R.id.prject_region12:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[11])) {
					selectedItem.remove(finacialPhases[11]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[11]);

				}
				break;

			case R.id.prject_region13:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[12])) {
					selectedItem.remove(finacialPhases[12]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[12]);

				}
				break;

			case R.id.prject_region14:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[13])) {
					selectedItem.remove(finacialPhases[13]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[13]);

				}
				break;

			case R.id.prject_region15:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[14])) {
					selectedItem.remove(finacialPhases[14]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[14]);

				}
				break;

			case R.id.prject_region16:
				imageView = (ImageView) v.findViewById(R.id.project_region_checkbox);
				if (selectedItem.contains(finacialPhases[15])) {
					selectedItem.remove(finacialPhases[15]);
					imageView.setBackgroundResource(R.drawable.investor_attestation_to_select);
				} else {

					imageView.setBackgroundResource(R.drawable.checkbox1);
					selectedItem.add(finacialPhases[15]);

				}
				break;
			}

		}

	};

	/**
	 * back() already starts the next screen and calls finish(); super.onBackPressed() runs after
	 * it.
	 */
	@Override
	public void onBackPressed() {

		back();
		super.onBackPressed();
	}

	/**
	 * Serializes the selection exactly as save does, so leaving by the back arrow or back key
	 * keeps the current ticks rather than discarding them.
	 */
	private void back() {
		// 将存储的数据格式化完成，然后返回给个个请求处理者，他们进行进一步起作用
		StringBuilder sb = new StringBuilder();
		if (selectedItem.size() > 0) {
			for (String s : selectedItem) {
				sb.append(s).append("#");
			}
		}

		selectedFinancialPhase = sb.toString();

		if (requestFrom == -1) {
			// 添加项目页面跳转
			Intent intent = new Intent(ProjectRegionActivity.this,
					ProjectAddFirstActivity.class);
			intent.putExtra("projectRegion", selectedFinancialPhase);
			intent.putExtra("projectTitle", projectTitle);
			intent.putExtra("prijectIntro", prijectIntro);
			intent.putExtra("prijectWebsite", prijectWebsite);
			intent.putExtra("prijectDesc", prijectDesc);
			intent.putExtra("projectInfo", projectInfo);
			startActivity(intent);

		} else {
			// Unlike save, a non-default requestFrom starts UserVerifyActivity with only
			// projectRegion, and no result is set for the caller.
			Intent intent = new Intent(ProjectRegionActivity.this,
					UserVerifyActivity.class);
			intent.putExtra("projectRegion", selectedFinancialPhase);
			startActivity(intent);
		}
		finish();
	}

}
