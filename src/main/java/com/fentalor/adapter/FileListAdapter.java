/*
 * Feeds a list view with one row per FileEntry, showing an icon chosen by entry type, the name,
 * and either a folder label or a size from formatSize. Rows are recycled: icon and size-text
 * dimensions are set only when a row is first inflated, while icon, name and size are rewritten on
 * every getView call. getItem and getItemId both return the position, so callers must look the
 * entry up in their own list.
 */
package com.fentalor.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalor.model.FileEntry;
import com.fentalor.util.DisplayUtils;
import com.fentalor.vrplayerFree.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

//파일 목록 출력 어댑터
public class FileListAdapter extends BaseAdapter{
	/**
	 * This is the caller's list itself, not a copy.
	 */
	private ArrayList<FileEntry> entries = null;
	private LayoutInflater	inflater;
	/**
	 * Holds the entry from the most recent getView call and is overwritten for each row.
	 */
	private FileEntry entry;

	
	public FileListAdapter(Context context, int layout, ArrayList<FileEntry> entries)
	{
		this.entries = entries;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount(){
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//커스텀 뷰를 구성하기 위한 객체 생성
		if (convertView == null)
		{
			// Sizing happens only for fresh rows. Recycled views keep the 64-unit icon and 30-unit
			// size text from their first inflation.
			convertView = inflater.inflate(R.layout.list_row_item, null);
			ImageView iconImage = (ImageView) convertView.findViewById(R.id.imageView1);
			iconImage.setLayoutParams(DisplayUtils.createLinearParams( (int)DisplayUtils.scale(64), (int)DisplayUtils.scale(64) ));
			
			TextView sizeText = (TextView) convertView.findViewById(R.id.textView2);
			sizeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(30));
		}
		
		entry = entries.get(position);
		
		// A null slot in the list leaves a recycled row showing its previous contents.
		if (entry != null)
		{
			//이미지 뷰를 얻어온다.
			ImageView iconImage = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView nameText = (TextView) convertView.findViewById(R.id.textView1);
			TextView sizeText = (TextView) convertView.findViewById(R.id.textView2);
			
			//이미지를 설정한다. (0: 폴더, 1: 동영상, 2: 애플리케이션)
			switch(entry.getType())
			{
				case 1:
					iconImage.setImageResource(R.drawable.film);
					break;
					
				case 2:
					iconImage.setImageResource(R.drawable.application_blue);
					break;
					
				case 0:
					iconImage.setImageResource(R.drawable.folder_horizontal);
					break;
					
				default:
					iconImage.setImageResource(R.drawable.document);
					break;
			}
			
			//이름을 설정한다.
			nameText.setText(entry.getName());

			if (entry.getType() == 0) //폴더일 경우 사이즈를 표시하지 않아야 하므로 <폴더> 출력
			{
				sizeText.setText("<폴더>");
			}
			else
				sizeText.setText("<"+formatSize(entry.getSize())+">");
		}
		
		return convertView;
	}
	
	/**
	 * Examples: 2,200,000,000 bytes divides as integers to 2GB. 2,500,000 gives 2.384…, cut to
	 * 2.38MB. 3,145,728 gives 3.00, whose .00 is dropped to give 3MB. Exactly 1,048,576 is not
	 * above the MB bound, so it shows as 1,024KB in a comma-grouping locale. 5000 gives 4KB.
	 * Anything up to 1024, including 0, shows as 1KB.
	 */
	public static String formatSize(long size)
	{
		String retVal = "";
		
		NumberFormat nf = NumberFormat.getIntegerInstance();
		DecimalFormat df = new DecimalFormat("#,##0.00");
		
		if (size >= 1048576000) {
			retVal = nf.format(size/1048576000) + "GB";
		} else if (size > 1048576) {
			double dSize = (double) size / 1048576;
			// Multiplying by 100 and casting to int truncates to two decimals instead of rounding,
			// so 2.389 becomes 2.38, not 2.39.
			dSize = (int)(dSize*100)/100.0;
				
			retVal = df.format(dSize);

			if ( retVal.lastIndexOf(".") != -1 ) {
				String subStr = retVal.substring(retVal.length()-2, retVal.length());
				if ( "00".equals(subStr) ) {
					retVal = retVal.substring(0, retVal.lastIndexOf("."));
				}
			}

			retVal = retVal + "MB";

		} else if (size > 1024) {
			retVal = nf.format(size/1024) + "KB";
		} else {
			retVal = "1KB";
		}

		return retVal;
	}
}
