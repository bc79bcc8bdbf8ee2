/*
 * Flattens named sections into one list. Each section adds a header row followed by its own rows,
 * and getItem, getItemViewType and getView all walk the sections in the same way, subtracting each
 * section's size from the position. The constructor casts the context to MeuCadastro, so the
 * adapter only works inside that activity. Flat rows 4 to 6 get notification checkboxes: their
 * starting state is read from the JSON, and clicks are reported back through alteraCadastro.
 */
package br.com.sollevel.tambaquiurbano;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * LinkedHashMap keeps insertion order, so sections appear in the order addSection was called,
     * matching the header order.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    public final ArrayAdapter<String> headers; 
    private Context xcontext;
    private LayoutInflater mInflater = null;
    private JSONObject j;
    private MeuCadastro objCadastro;
    public final static int TYPE_SECTION_HEADER = 0;    

    public SeparatedListAdapter(Context context, JSONObject jc) {
        xcontext          = context;
        objCadastro       = (MeuCadastro)context;
        headers           = new ArrayAdapter<String>(context, R.layout.list_header);
        j				  = jc;
        
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A repeated name adds a second header, but the new adapter replaces the earlier one in its
     * existing slot.
     */
    public void addSection(String section, Adapter adapter){
        headers.add(section);
        sections.put(section, adapter);
    }
    
    @Override
    public Object getItem(int position){
        // Example: section A has 2 rows and B has 3. Position 4 is not below A's size of 3, so it
        // drops to 1, which returns B's item 0.
        for(Object section : sections.keySet()){
            Adapter adapter  = sections.get(section);
            int size         = adapter.getCount() + 1;
            
            if(position == 0)   return section;
            if(position < size) return adapter.getItem(position - 1);

            position -= size;
        }
        // Positions past the last row fall through to null.
        return null;
    }

    @Override
    public int getCount(){
        int total = 0;
        for(Adapter adapter : sections.values()){
            total += adapter.getCount() + 1;
        }
        return total;
    }


    @Override
    public int getViewTypeCount(){
        // The extra 1 covers the header type, and each section's own types follow it.
        int total = 1;
        for(Adapter adapter : sections.values()){
            total += adapter.getViewTypeCount();
        }
        return total;

    }

    @Override
    public int getItemViewType(int position){
        // Section types start at 1 so they never collide with TYPE_SECTION_HEADER (0). The first
        // section's type 0 becomes 1.
        int type = 1;
        for(Object section : sections.keySet()){
            Adapter adapter  = sections.get(section);
            int size         = adapter.getCount() + 1;

            if(position == 0)   return TYPE_SECTION_HEADER;
            if(position < size){
               return type + adapter.getItemViewType(position - 1);
            }
            
            position -= size;
            type     += adapter.getViewTypeCount();
        }
        // An out-of-range position gives -1.
        return -1;
    }

    public boolean areAllItemsSelectable(){
        return false;
    }

    @Override
    public boolean isEnabled(int position){
        // Header rows are disabled, so they do not respond to clicks.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @SuppressWarnings("static-access")
	@Override
    public View getView(int position, View convertView, ViewGroup parent){
        View v      = null;
        int sectionnum = 0;
        final int ogPosition = position;
        for(Object section : sections.keySet()){
            Adapter adapter = sections.get(section);
            int size        = adapter.getCount() + 1;


            if( position == 0){
            	// The header view comes from headers at index sectionnum, which lines up only
            	// while headers and sections stay aligned.
            	v = headers.getView(sectionnum , convertView, parent);
            	return  v;
            }
            if( position < size ){
            	// Rows 4, 5 and 6 hold the notification checkboxes
            	if (ogPosition == 4 || ogPosition == 5 || ogPosition == 6){
            		v = adapter.getView(position -1, convertView, parent);
	            	CheckBox chkNotif = (CheckBox) v.findViewById(R.id.checkBox1);
	            	final MeuCadastro cadastro = this.objCadastro;
	            	chkNotif.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Maps rows 4, 5 and 6 to actions 1, 2 and 3.
							int Acao = ogPosition-3;
							int OnOff = ((CheckBox)v).isChecked() ? 1:0;
							cadastro.alteraCadastro(Acao, OnOff);
						}
					});	
	            	//Aqui, depois de montada e populada a view, eu verifico seu estado inicial.
	            	try {
		            	// setChecked does not trigger the OnClickListener, so setting the starting
		            	// state here does not call alteraCadastro.
		            	if (ogPosition == 4){
		            		chkNotif.setChecked((j.getString("notifOfertas").equals("1")));
		            	} else if (ogPosition == 5){
		                	chkNotif.setChecked((j.getString("notifCupons").equals("1")));
		            	} else if (ogPosition == 6){
		                	chkNotif.setChecked((j.getString("notifCuponsExp").equals("1")));
		            	} 	
	           		} catch (JSONException e) {
						// If a key is missing, the checkbox keeps whatever state the child
						// adapter's view had.
						e.printStackTrace();
					}
            		
            	} else {
                    v = adapter.getView(position - 1, convertView, parent);
            	}
            	return v;
            }

            position -= size;
            sectionnum++;
        }
        
        return v;
    }

    @Override
    public long getItemId(int position){
        // The id is simply the flat position.
        return position;
    }
    
	private class ViewHolder {
		TextView texte1, texte2;
		CheckBox check;
	}

}
