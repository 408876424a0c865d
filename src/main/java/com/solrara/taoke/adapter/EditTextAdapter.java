/*
 * Fills a ListView with search suggestions, each a HashMap holding a prompt text and a count under
 * fixed keys. Tapping a row's image copies that suggestion into the given EditText, puts the
 * cursor at its end and swaps the ListView's adapter for one over an empty list, which clears the
 * suggestions.
 */
package com.solrara.taoke.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.taoke.view.DontPressWithParentImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditTextAdapter <T> extends ArrayAdapter<T>{
   
    private Context mContext;
    private List<HashMap<String, Object>> mList;
    private int mLayoutFile;
    private EditText mEditText;
    private ListView mListView;
    
    public EditTextAdapter(Context context, int resource,
            List<T> objects, EditText editText,ListView listView) {
        super(context, resource, objects);
        mContext = context;
        // An unchecked cast: whatever T is, the objects list must really hold HashMap<String,
        // Object> entries, or getView fails when it reads them.
        mList = (List<HashMap<String, Object>>) objects;
        mLayoutFile = resource;
        mEditText = editText;
        mListView = listView;
    }
    

   
    
    @Override
    public int getCount() {
       return  mList.size();
    }


    @Override
    public T getItem(int position) {
        return (T) mList.get(position);
    }


    @Override
    public long getItemId(int position) {
         return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call; convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(
                mLayoutFile, null);

        ViewHolder viewHolder = new ViewHolder();
        view.setTag(viewHolder);
        //赋值
        viewHolder.mKey = (TextView) view.findViewById(R.id.searcherPromptItemTextView);
        viewHolder.mCount = (TextView) view.findViewById(R.id.searcherPromptItemCount);
        viewHolder.mImageView = (DontPressWithParentImageView) view.findViewById(R.id.searcherDontPressImage);
      
        HashMap<String, Object> suggestion = mList.get(position);
        // Captured as final so the click handler writes the same text that the row shows.
        final String searcherItem = (String)suggestion.get("searcherPromptItemText");
        viewHolder.mKey.setText((String)suggestion.get("searcherPromptItemText"));
        viewHolder.mCount.setText((String)suggestion.get("searcherPromptItemCount"));
        
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mEditText.setText(searcherItem);
                mEditText.setSelection(searcherItem.length());
                List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                // Builds an adapter over a new empty list with the same layout, EditText and
                // ListView. Once it is set, the list has no rows, and it can still take new data
                // the same way.
                EditTextAdapter emptyAdapter = new EditTextAdapter(mContext,
                                        mLayoutFile,
                                        data,
                                        mEditText, 
                                        mListView);
                mListView.setAdapter(emptyAdapter);
            }
        });
                
        return view;
    }
    
    class ViewHolder{
        TextView mKey;
        TextView mCount;
        DontPressWithParentImageView mImageView;
    }
}
