/*
 * Lets the user pick one of eight fixed period labels and returns it to the caller under
 * "assetPromoteCycle" with result code 23. selectedId holds the view id of the row currently shown
 * as chosen, and selectedItemStr holds its label. Each row click first clears the row at
 * selectedId, records the new id, and then runs ischecked, which flips checkTag. It finally draws
 * the clicked row as checked, so the clicked row always ends up ticked. The save button, the back
 * bar and the system back key all end in back(), which returns selectedItemStr and finishes.
 */
package com.dorrefen.chatui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrefen.chatui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AssetPromoteCycleActivity extends Activity {
	private static final String TAG = "AssetPromoteCycleActivity";
	private LinearLayout goback;
	private LinearLayout projectRegion1; 
	private LinearLayout projectRegion2;
	private LinearLayout projectRegion3; 
	private LinearLayout projectRegion4;
	private LinearLayout projectRegion5; 
	private LinearLayout projectRegion6;
	private LinearLayout projectRegion7; 
	private LinearLayout projectRegion8;
	private ImageView imageView;
	private TextView save; 
	private String channelInfo;
	private String selectedFinancialPhase=null;
	/**
	 * Index j pairs with channels index j and projectRegion(j+1); each click case hardcodes its
	 * own index into this array.
	 */
	private String[] finacialPhases=new String[]{"0.5个月","1个月","2个月","3个月","6个月","12个月","24个月","36个月"};
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	
	List<LinearLayout> channels;
	private int requestFrom =-1;
	
	private Set<String> selectedItem=new HashSet<>();
	/**
	 * -1 means no row is chosen yet; unselectedProjectSelecte ignores -1, so the first click has
	 * nothing to clear.
	 */
	private int selectedId=-1;
	/**
	 * Rows 2 to 8 set this to true before calling ischecked, so for them ischecked always takes
	 * its first branch.
	 */
	private boolean checkTag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_asset_prom_cycle);
		// Opens the "traffic_cooperation" preferences in private mode and keeps an editor for it.
		sp =getSharedPreferences("traffic_cooperation",Context.MODE_PRIVATE);
		edit=sp.edit();
		requestFrom =getIntent().getIntExtra("requestFrom", -1);	
		goback=(LinearLayout) findViewById(R.id.asset_pro_cycle_back_ll);
		projectRegion1 =(LinearLayout) findViewById(R.id.prject_region1);
		projectRegion2 = (LinearLayout) findViewById(R.id.prject_region2);
		projectRegion3 =(LinearLayout) findViewById(R.id.prject_region3);
		projectRegion4 = (LinearLayout) findViewById(R.id.prject_region4);
		projectRegion5 =(LinearLayout) findViewById(R.id.prject_region5);
		projectRegion6 = (LinearLayout) findViewById(R.id.prject_region6);
		projectRegion7 =(LinearLayout) findViewById(R.id.prject_region7);
		projectRegion8 = (LinearLayout) findViewById(R.id.prject_region8);
		save=(TextView) findViewById(R.id.project_region_save);
		goback.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion1.setOnClickListener(new AssetPromoteCycleLisener());	
		projectRegion2.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion3.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion4.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion5.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion6.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion7.setOnClickListener(new AssetPromoteCycleLisener());
		projectRegion8.setOnClickListener(new AssetPromoteCycleLisener());
		save.setOnClickListener(new AssetPromoteCycleLisener());
	
		channels=new ArrayList<>();
     	
		channelInfo=getIntent().getStringExtra("channelInfo");	
		channels.add(projectRegion1);
		channels.add(projectRegion2);
		channels.add(projectRegion3);
		channels.add(projectRegion4);
		channels.add(projectRegion5);
		channels.add(projectRegion6);
		channels.add(projectRegion7);
		channels.add(projectRegion8);
		

		String promot = getIntent().getStringExtra("inputedData");
		// Null or the literal 推广周期 means nothing is preselected. Example: "1个月" checks row 2, sets
		// selectedItemStr to "1个月" and selectedId to prject_region2. If several pieces match, the
		// last match wins for selectedItemStr and selectedId, while the rows checked earlier stay
		// ticked.
		if(promot!=null&&!promot.equals("推广周期")){			
			String[] splitpromot = promot.split("#");	
			for(int i=0;i<splitpromot.length;i++){		
			for(int j=0;j<finacialPhases.length;j++){
				if(splitpromot[i].equals(finacialPhases[j])){	
					imageView =((ImageView) (channels.get(j)).findViewById(R.id.project_region_checkbox));
					imageView.setBackgroundResource(R.drawable.checkbox1);
					this.selectedItemStr=finacialPhases[j];
					// remember the preset item so that picking another one clears its checkbox
					selectedId=channels.get(j).getId();
					checkTag=true;	
					break;
				}
			}
		}
		}
		// Checks matching rows and adds the pieces to selectedItem, but sets neither selectedId
		// nor selectedItemStr. Rows ticked only this way are therefore not cleared by the next
		// click and are not returned by back().
		if(channelInfo!= null && !channelInfo.trim().equals("")){
			String[] coworkWays = channelInfo.split("#");
			for(int i=0;i<coworkWays.length;i++){
				if(coworkWays[i]!= null && !coworkWays[i].trim().equals("")){
					selectedItem.add(coworkWays[i]);
					for(int j=0;j<finacialPhases.length;j++){
						imageView =((ImageView) (channels.get(j)).findViewById(R.id.project_region_checkbox));	
						
						if(coworkWays[i].equals(finacialPhases[j])){
							imageView.setBackgroundResource(R.drawable.checkbox1);
							imageView.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}							
	}	
	class AssetPromoteCycleLisener implements View.OnClickListener{
		private int checkedId;
		ImageView imageView=null;

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.asset_pro_cycle_back_ll:
				back();
				break;
			// This case does not set checkTag first, so ischecked's branch depends on the flag's
			// previous value. Either way, the drawable set after ischecked leaves this row
			// checked.
			case R.id.prject_region1:	
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);
				selectedId= R.id.prject_region1;					
				ischecked(selectedId);	
				selectedItemStr=finacialPhases[0];  	
		  	    imageView= ((ImageView) (v.findViewById(R.id.project_region_checkbox)));	
		  	    imageView.setBackgroundResource(R.drawable.checkbox1);	
			 break;		 	             
			// The order is: clear the old row, store the new id, then call ischecked, which clears
			// this same row and resets checkTag to false. The setBackgroundResource below
			// re-checks it. Example: with row 3 chosen, clicking row 2 clears row 3, leaves row 2
			// ticked and sets selectedItemStr to "1个月".
			case  R.id.prject_region2:
				checkTag=true;
                AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
                selectedId=R.id.prject_region2;					
                ischecked(selectedId);
                selectedItemStr=finacialPhases[1];
	  		    imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  		    imageView.setBackgroundResource(R.drawable.checkbox1);
			  break;				  
			case  R.id.prject_region3:
				checkTag=true;
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
				selectedId=R.id.prject_region3;					
	        	ischecked(selectedId);
	        	selectedItemStr=finacialPhases[2];
	  		     imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  		     imageView.setBackgroundResource(R.drawable.checkbox1);
				break;
			case  R.id.prject_region4:
				checkTag=true;
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
				selectedId=R.id.prject_region4;					
		      	ischecked(selectedId);
		      	selectedItemStr=finacialPhases[3];
	  	        imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  	        imageView.setBackgroundResource(R.drawable.checkbox1);
				break;
			case  R.id.prject_region5:
				checkTag=true;
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
				selectedId=R.id.prject_region5;					
		      	ischecked(selectedId);
		      	selectedItemStr=finacialPhases[4];
	  	         imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  	         imageView.setBackgroundResource(R.drawable.checkbox1);
				break;
			case  R.id.prject_region6:
				checkTag=true;
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
				selectedId=R.id.prject_region6;					
		      	ischecked(selectedId);
		      	selectedItemStr=finacialPhases[5];
	  	         imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  	         imageView.setBackgroundResource(R.drawable.checkbox1);
				break;
			case  R.id.prject_region7:
				checkTag=true;
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
				selectedId=R.id.prject_region7;					
		      	ischecked(selectedId);
		      	selectedItemStr=finacialPhases[6];
	  	        imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  	        imageView.setBackgroundResource(R.drawable.checkbox1);
				break;
			case  R.id.prject_region8:
				checkTag=true;
				AssetPromoteCycleActivity.this.unselectedProjectSelecte(selectedId);	
				selectedId=R.id.prject_region8;					
		      	ischecked(selectedId);
		      	selectedItemStr=finacialPhases[7];
	  	        imageView =((ImageView) (v.findViewById(R.id.project_region_checkbox)));
	  	        imageView.setBackgroundResource(R.drawable.checkbox1);
				break;
			// Save and the back bar share back(), so both return the current selectedItemStr.
			case  R.id.project_region_save:
				AssetPromoteCycleActivity.this.back();
				break;
			}
			
		}
		
		/**
		 * Toggles checkTag; when it was set, clears the checkbox of the given item.
		 * @param id
		 */
		private void ischecked(int id) {
	        // When the flag is true it becomes false and the row with this id is drawn unchecked.
	        // Otherwise the flag becomes true and the id is stored in checkedId.
	        if(checkTag==true)
	        {
	        	checkTag=false;
	        	AssetPromoteCycleActivity.this.unselectedProjectSelecte(id);
	        }else{
	        	checkTag=true;
	        	this.checkedId=id;
	        }
		}
		
	}
	
	
	@Override
	public void onBackPressed() {
		// back() sets result 23 before the default back handling runs.
		back();
		super.onBackPressed();
	}
	
	
	/***
	 * 将选择的数据传递给发布项目页面
	 */
	private void back() {
		// Returns the single label, or null if nothing was preset or clicked; the code 23 differs
		// from the product-type screen's 21.
		Intent data = new Intent(AssetPromoteCycleActivity.this, AddAssetActivity.class);
		data.putExtra("assetPromoteCycle", selectedItemStr);
		setResult(23,data);
		finish();	
	}
	
	
	
	/**
	 * This is the only value back() returns; each row click overwrites it with that row's label.
	 */
	private String selectedItemStr=null;
	/**
	 *去除选中状态
	 * @param id
	 */
	private void unselectedProjectSelecte(int id)
	{
			       // For any id other than -1, the row is looked up in the activity layout and its
			       // checkbox is reset to the unselected drawable.
			       if(id!=-1)
				   {
			   	      LinearLayout ll =(LinearLayout) findViewById(id);	
				      ImageView checkbox =(ImageView) ll.findViewById(R.id.project_region_checkbox);	
				      checkbox.setBackgroundResource(R.drawable.investor_attestation_to_select);
				   }
	}

}
