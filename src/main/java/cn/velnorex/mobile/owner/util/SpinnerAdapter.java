/*
 * Fills a Spinner with Pair items parsed from "value|key" strings and reads back the selected
 * Pair, its id or its value; each getter returns null when nothing is selected.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.model.Pair;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter {
	
	private String[] array;
	private Context mContext;
	private Pair selectItem;
	
	private Spinner spinner;
	
	public SpinnerAdapter(Context ctx,Spinner spinner,String[] array){
		this.mContext=ctx;
		this.spinner =spinner;
		this.array=array;
		selectList();
	}
	
	private void selectList() {
		String arrayValue;
		String arrayKey;
		List<Pair> lst=new ArrayList<Pair>();
		Pair item=null;
		for(String obj : array){
			// Text before '|' becomes the value and text after it the key; "Red|1" passes ("1",
			// "Red") to Pair. An entry without '|' throws an index exception.
			arrayValue=obj.split("[|]")[0];
			arrayKey=obj.split("[|]")[1];
			item=new Pair(arrayKey,arrayValue);
			lst.add(item);
		}
		ArrayAdapter<Pair> selectAdapter = new ArrayAdapter<Pair>(mContext, R.layout.spinner, lst);
		spinner.setAdapter(selectAdapter);
		
	}
	
	public Pair getSelectItem(){
		// Also stores the selection in selectItem before returning it.
		return spinner.getSelectedItem()!=null?selectItem=((Pair)spinner.getSelectedItem()):null;
	}
	public String getSelectItemId(){
		return spinner.getSelectedItem()!=null?((Pair)spinner.getSelectedItem()).getId():null;
	}
	public String getSelectItemValue(){
		return spinner.getSelectedItem()!=null?((Pair)spinner.getSelectedItem()).getValue():null;
	}

}
