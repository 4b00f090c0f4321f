/*
 * Feeds a list view from a list of string maps, one row per map. Each row shows the "isim" value
 * as text and loads the "resim" value into an image through ImageLoader. When the public archive
 * flag is set, a tap on a row opens a detail page, and a delete button appears that, after a
 * confirmation dialog, removes the video through ArchiveManager and broadcasts a refresh request.
 * Activities are started through AppController's masterContext, not the adapter's own activity.
 */
package net.daltatia.videoloader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<HashMap<String, String>> data;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader; 
	private AppController appController;
	public Archive archiveController;
	/**
	 * Read on every getView call, so it must be set before rows are bound; a later change affects
	 * only rows bound afterwards.
	 */
	public boolean archive = false;
	      
	public LazyAdapter(Activity a, List<HashMap<String, String>> d) {
        appController = AppController.getInstance();
		activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
        
    }
    
    public int getCount() {
        return data.size();
    }
    
    /**
     * Returns the position itself, not the row's map, so callers needing the data must read the
     * list.
     */
    public Object getItem(int position) {
        return position;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only rebound below; a new one is inflated from videorow
        // with no parent.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.videorow, null);
        
        TextView isim = (TextView)vi.findViewById(R.id.video_description);
        ImageView resim=(ImageView)vi.findViewById(R.id.video_image);
        
        isim.setText(data.get(position).get("isim"));
 
        imageLoader.DisplayImage(data.get(position).get("resim"), resim);

   
       if(archive){
        	
        	vi.setOnClickListener(new View.OnClickListener() {
    		    
    			@Override
    			public void onClick(View v) {
    					
    				final HashMap<String, String> video = data.get(position);
    					
    				// The map's "videoId" value is passed to VideoDetailPage as the "id" extra.
    				Intent i = new Intent(appController.masterContext,VideoDetailPage.class);
    				i.putExtra("id", video.get("videoId"));
    				
    				appController.masterContext.startActivity(i);
    			}
    		});	
        	
        	Button videoDelete = (Button)vi.findViewById(R.id.video_delete);
        	
        	videoDelete.setVisibility(View.VISIBLE);
        	videoDelete.setOnClickListener(new View.OnClickListener(){

    			@Override
    			public void onClick(View arg0) {
    				new AlertDialog.Builder(arg0.getContext())
    			        .setIcon(android.R.drawable.ic_dialog_alert)
    			        .setTitle(R.string.str_video_deleting_title)
    			        .setMessage(R.string.str_video_deleting_text)
    			        .setPositiveButton(R.string.str_video_deleting_yes, new DialogInterface.OnClickListener() {
    			            public void onClick(DialogInterface dialog, int which) {
    		                    ArchiveManager archiveManager = new ArchiveManager();
    		                    
        			            // Deletes by the "videoId" at this position. The adapter's own
        			            // list is left unchanged, and the broadcast below is the only
        			            // signal sent for the deletion.
        			            archiveManager.removeVideo(data.get(position).get("videoId"));
    		                    
    		                    Intent ii = new Intent("net.daltatia.refreshlist")
    		                    .putExtra("refreshlist", "refreshlist"); 
    		                    appController.masterContext.getApplicationContext().sendBroadcast(ii);
    			            }

    			        })
    			        .setNegativeButton(R.string.str_video_deleting_no, null)
    			        .show();
    				
    			}
        	});
        	
        }

      return vi;    
    }     
}
