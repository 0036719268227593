/*
 * Edits one server entry in the history list held in StreamData. The "Param" intent extra is -1
 * when adding an entry; any other value is an index into StreamData.myHistoryRecList, and the
 * entry at that index can be edited or deleted. The OK handler checks the form and rejects
 * duplicate display names. It then inserts or updates the record, copies the new values into
 * favorites with the same name, and rewrites the history XML through saveRecord before finishing.
 * The checkbox and the spinner both set the mode string Isautoid; mode "1" hides the port and
 * saves the port as "0".
 */
package com.NorriZa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.NorriZa.History.Record;
import com.NorriZa.History.WriteXML;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

public class Settings extends Activity {
	
	/**
	 * Index into StreamData.myHistoryRecList of the record being edited, or -1 when adding; read
	 * from the intent in onCreate.
	 */
	public int Param;
	
	public String mAddress;
	public String mPort;
	public String mUserID;
	public String mPassword;
	public String mShowName ;
	public String mMaxChannel;
	private TextView tvwaddress;
	private TextView tvwport;
	private TextView tvwChannelNum;
	
	private EditText mAddressET;
	private EditText mPortET;
	private EditText mUserIDET;
	private EditText mPasswordET;
	private EditText mShowNameET;
	private EditText mMaxChannelET;
	private CheckBox ckbDvrMode;
	public Spinner spnDvrMode;
	private Button BtnDelete;
	private Button BtnOk;
	private Button BtnCancel;
	
	/**
	 * Set to true by the cancel, delete and back-key paths, all of which leave without going
	 * through OK.
	 */
	private boolean IsCancel=false;
	
	/**
	 * Mode as a string, "0" or "1". It is stored into each saved Record and compared with
	 * StreamData.isAutoMode in IsNotChanged.
	 */
	public String Isautoid="0";
	public boolean isDVRMode=false;
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        IsCancel=false;
        
        tvwaddress= this.findViewById(R.id.tvwAddress);
        tvwport= this.findViewById(R.id.tvwport);
        tvwChannelNum=this.findViewById(R.id.tvwChannelNum);
        mAddressET = this.findViewById(R.id.address);
        mPortET = this.findViewById(R.id.port);
        mUserIDET = this.findViewById(R.id.userid);
        mPasswordET = this.findViewById(R.id.password);
        mShowNameET = this.findViewById(R.id.descriptions);
        mMaxChannelET= this.findViewById(R.id.maxchannel);
        ckbDvrMode=this.findViewById(R.id.ckbDvrMode);
        spnDvrMode=this.findViewById(R.id.spnDvrMode);
        
        spnDvrMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
		             // The spinner position becomes the mode string directly. Position 1 hides the
		             // port, and every other position takes the else branch and shows it again.
		             Isautoid = String.valueOf(position);
					if(Isautoid.equalsIgnoreCase("1"))
					{
						// The OK handler reads mPort from the field again and forces "0" itself,
						// so this value matters only until OK is pressed.
						mPort="0";
						mPortET.setVisibility(View.GONE);
						tvwaddress.setText(getResources().getString(R.string.modeAddress));
						tvwport.setVisibility(View.GONE);
					}
					else
					{
						isDVRMode=false;
						mPortET.setVisibility(View.VISIBLE);
						tvwaddress.setText(getResources().getString(R.string.address));
						tvwport.setVisibility(View.VISIBLE);
					}
				System.out.println("spinner--------------------->position==>"+position+ "spinner seletedItem"+parent.getSelectedItem().toString()+"isAutoId=========>"+ Isautoid);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	
        });
        
        // These StreamData values are the baseline that IsNotChanged compares against. They fill
        // the form only when Param is not -1.
        mAddress = StreamData.ADDRESS;
        mPort = StreamData.PORT;
        mUserID=StreamData.USERID;
        mPassword=StreamData.PASSWORD;
        mShowName = StreamData.SHOWNAME;
        mMaxChannel=StreamData.MaxChannel;
        Isautoid=StreamData.isAutoMode;
		BtnDelete=this.findViewById(R.id.delete);
		BtnDelete.setText(R.string.Delete);
		
		BtnOk=this.findViewById(R.id.back);
		BtnOk.setText(R.string.Okao);
		
		BtnCancel=this.findViewById(R.id.Cancel);
		BtnCancel.setText(R.string.Cancel);
		// The checkbox also writes Isautoid, so whichever of the checkbox and the spinner changed
		// last decides the saved mode.
		ckbDvrMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    	{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
				{ 
					isDVRMode=true;
					Isautoid="1";
					mPortET.setVisibility(View.GONE);
					tvwaddress.setText(getResources().getString(R.string.modeAddress));
					tvwport.setVisibility(View.GONE);
				}
				else
				{
					isDVRMode=false;
					Isautoid="0";
					mPortET.setVisibility(View.VISIBLE);
					tvwaddress.setText(getResources().getString(R.string.address));
					tvwport.setVisibility(View.VISIBLE);
				}
			}
    		
    	});
		// The extra is absent or -1 when adding; there is nothing to delete then, so the delete
		// button is hidden.
		Param = getIntent().getIntExtra("Param", -1);
		if (Param==-1)
		{
			BtnDelete.setVisibility(View.GONE);
		}
		else
		{						
			mAddressET.setText(mAddress);
			mPortET.setText(mPort);
			mUserIDET.setText(mUserID);
			mPasswordET.setText(mPassword);
			mShowNameET.setText(mShowName);
			mMaxChannelET.setText(mMaxChannel);
			// The mode shown comes from the stored record, not from Isautoid. Checking the box
			// runs the listener above, which sets Isautoid to "1". parseInt throws if Isautoid is
			// not numeric.
			Record record = StreamData.myHistoryRecList.get(Param);
			System.out.println("端口等于dddddddddd---》"+mPort+"isAutoid--->"+record.getAutoid());
			if(record.getAutoid().equalsIgnoreCase("1"))
			{
				// This null check guards only the spinner call; the lines after it run either way.
				if(mPort!=null)
				spnDvrMode.setSelection(Integer.parseInt(Isautoid));
				 ckbDvrMode.setChecked(true);
				 System.out.println("端口等于---》"+mPort);
				 mPortET.setVisibility(View.GONE);
					tvwaddress.setText(getResources().getString(R.string.modeAddress));
					tvwport.setVisibility(View.GONE);
			}
			
		}
		
		BtnOk.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {

					// Address, port and channel count are trimmed. User ID, password and name are
					// kept as typed; the name is only trimmed for the blank check.
					mAddress = mAddressET.getText().toString().trim();
					mPort = mPortET.getText().toString().trim();
					mUserID = mUserIDET.getText().toString();
					mPassword = mPasswordET.getText().toString();
					mShowName = mShowNameET.getText().toString();
					mMaxChannel = mMaxChannelET.getText().toString().trim();
					System.out.println("isDvrMode-->"+isDVRMode+"mport===>"+mPort);
					if(Isautoid.equalsIgnoreCase("1"))           //用于dvr输入暂无端口的时候  用0代替
					{
						mPort="0";
					}
					// Checks run in the order name, address, port, channel count. The first
					// failure shows a dialog, focuses that field and leaves the screen open.
					if (mShowName.trim().length()==0)
					{
						openOptionsDialog(getString(R.string.SettingTitleErro));
						mShowNameET.requestFocus();
					}
					else if (mAddress.length()==0)
					{
						openOptionsDialog(getString(R.string.SettingServerErro));
						mAddressET.requestFocus();
					}
					else if ((mPort.length()==0)&&!(Isautoid.trim().equalsIgnoreCase("1")))
					{
						openOptionsDialog(getString(R.string.SettingPortErro));
						mPortET.requestFocus();
					}
					else if (mMaxChannel.length()==0)
					{
						openOptionsDialog(getString(R.string.SettingMaxChannelErro));
						mMaxChannelET.requestFocus();
					}
					else 
					{
						int iMaxChannel = 0;
						try 
						{
							// Only 1 to 32 inclusive passes. For example "33" gives Erro1, "0"
							// gives Erro2, and "abc" throws and gets the generic channel message.
							iMaxChannel = Integer.parseInt(mMaxChannel);
							
							if(iMaxChannel > 32)
							{
								openOptionsDialog(getString(R.string.SettingMaxChannelErro1));
								mMaxChannelET.requestFocus();
								return;
							}
							if(iMaxChannel < 1)
							{
								openOptionsDialog(getString(R.string.SettingMaxChannelErro2));
								mMaxChannelET.requestFocus();
								return;
							}
						} catch (Exception e) 
						{
							e.printStackTrace();
							
							openOptionsDialog(getString(R.string.SettingMaxChannelErro));
							return;
						}

						if(Param==-1)
						{

							// Names are compared exactly, so "Cam" and "cam" can both exist.
							for(int n=0 ; n<StreamData.myHistoryRecList.size() ; n++)
			    			{
								Record tmprecord = StreamData.myHistoryRecList.get(n);
			    				if(tmprecord.ShowName.equals(mShowName))
			    				{
			    					
			    					openOptionsDialog(getString(R.string.SettingExistErro));
			    					mShowNameET.requestFocus();
			    					return;
			    				}
			    			}
			    			System.out.println("添加的时候 isAutoId===>"+ Isautoid);
							// The record is inserted at index 0, so the newest entry comes first
							// and every older index shifts up by one.
							Record record = new Record(StreamData.myHistoryRecList.size(),mAddress , mPort, mShowName, mUserID, mPassword, mMaxChannel, "0",Isautoid);
							StreamData.myHistoryRecList.add(0,record);
							
							saveRecord();
						}
						else///修改
						{
			    			{
			    				// The record is fetched before it is renamed, so its old ShowName
			    				// can still match favorites below.
			    				Record tmprecord = StreamData.myHistoryRecList.get(Param);

					    		for(int n=0 ; n<StreamData.myHistoryRecList.size() ; n++)
				    			{
				    				Record tmprecord1 = StreamData.myHistoryRecList.get(n);
				    				// Skipping n == Param lets a record keep its own name.
				    				if(tmprecord1.ShowName.equals(mShowName)&& n!=Param)
				    				{
				    					
				    					openOptionsDialog(getString(R.string.SettingExistErro));
				    					mShowNameET.requestFocus();
				    					return;
				    				}
				    			}
				    			
								// Changes are measured against the StreamData globals, not against
								// the record. If all seven values match, nothing is written but
								// the screen still finishes.
								if(!IsNotChanged())
								{
									Record tmpPlayrecord;							
						        	for(int k = 0 ; k < StreamData.myFavoriteRecList.size() ; k++)
						        	{
						        		tmpPlayrecord = StreamData.myFavoriteRecList.get(k);
						        		// Favorites are linked to history by display name. A match
						        		// takes the new values, except MaxChannel.
						        		if(tmpPlayrecord.ShowName.equals(tmprecord.ShowName))
						        		{				        			
						        			tmpPlayrecord.ShowName = mShowName;
						        			tmpPlayrecord.Address = mAddress;
						        			tmpPlayrecord.Port = mPort;
						        			tmpPlayrecord.UserName = mUserID;	
						        			tmpPlayrecord.Password = mPassword;
						        			tmpPlayrecord.Isautoid=Isautoid;	
						        		}			    	
						        	}
						        	
									// Removing and re-adding at Param keeps the list position; the
									// same object is updated in between.
									StreamData.myHistoryRecList.remove(Param);
									
									tmprecord.ShowName = mShowName;
									tmprecord.Address = mAddress;
									tmprecord.Port = mPort;
									tmprecord.UserName = mUserID;	
									tmprecord.Password = mPassword;
									tmprecord.MaxChannel =  mMaxChannel;
									tmprecord.Isautoid=Isautoid;
									StreamData.myHistoryRecList.add(Param,tmprecord);
									
									saveRecord();
								}

			    			}
						}

						// Reached after any successful add or edit, including an unchanged edit;
						// failed checks return earlier.
						finish();
					}
				}
		});
		
		BtnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				try
				{
					IsCancel =true;
					finish();					
				}catch (Exception e) {
					e.printStackTrace();
					}

			}
		});
		
		BtnDelete.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				try
				{
					
					if (Param!=-1)
					{
						// Param comes from onCreate; this handler only runs when the button is
						// visible, which requires Param to be an index.
						Record tmprecord = StreamData.myHistoryRecList.get(Param);
						
						Record tmpPlayrecord;							
			        	for(int k = 0 ; k < StreamData.myFavoriteRecList.size() ; k++)
			        	{
			        		tmpPlayrecord = StreamData.myFavoriteRecList.get(k);
			        		if(tmpPlayrecord.ShowName.equals(tmprecord.ShowName))
			        		{				        			
			        			// Matching favorites are blanked rather than removed, and their
			        			// port goes back to "80", the StreamData default.
			        			tmpPlayrecord.ShowName="";
			        			tmpPlayrecord.Address="";
			        			tmpPlayrecord.Port="80";
			        			tmpPlayrecord.UserName="";	
			        			tmpPlayrecord.Password="";	
			        			tmpPlayrecord.CurrentC="";	
			        		}
			        		
			        	}
						
			    		StreamData.myHistoryRecList.remove(Param);
			    		
					}					
					// The file is rewritten even when Param is -1 and nothing was removed.
					saveRecord();
					IsCancel =true;
					finish();					
				}catch (Exception e) {
					e.printStackTrace();
					}

			}
			
		});
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Back is treated as cancel, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{ 
			IsCancel =true;
			finish(); 

			return true;
		} 

		return super.onKeyDown(keyCode, event);
		
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {  	
    }

 	 @Override
    protected void onPause() {
		super.onPause();
    }
	/**
	 * Returns true only when all seven form values equal the StreamData globals. In mode "1" the
	 * port was forced to "0", so a stored port other than "0" counts as a change.
	 */
	private boolean IsNotChanged()
	{	
		if ((StreamData.ADDRESS.equals(mAddress))
			&&(StreamData.USERID.equals(mUserID))
			&&(StreamData.PORT.equals(mPort))
			&&(StreamData.PASSWORD.equals(mPassword))
			&&(StreamData.SHOWNAME.equals(mShowName))
			&&(StreamData.MaxChannel.equals(mMaxChannel))
			&&(StreamData.isAutoMode.equals(Isautoid)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Returns false when both address and port match StreamData, and true otherwise.
	 */
	private boolean IsNewone()
	{
		if ((StreamData.ADDRESS.equals(mAddress))
			&&(StreamData.PORT.equals(mPort)))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	/**
	 * Builds a record the same way the add path does, but replaces index 0 instead of inserting.
	 */
	private void ModifyRecord() {
    	Record record = new Record(StreamData.myHistoryRecList.size(),mAddress , mPort, mShowName, mUserID, mPassword, mMaxChannel, "0",Isautoid);  		    	
    	StreamData.myHistoryRecList.set(0,record);                               
    }
	
	/**
	 * Rewrites the whole history file from myHistoryRecList at the path in
	 * StreamData.RecordXmlname. The writer is closed in every case. Errors are printed and
	 * swallowed, so after a failure the list in memory and the file can differ.
	 */
	private void saveRecord()
	{
		try
		{
			 File mfile = new File(StreamData.RecordXmlname);
			if (!mfile.exists())
			{
				mfile.createNewFile();
			}
		   OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(mfile));
		   try
		   {
			   WriteXML.Writeback(StreamData.myHistoryRecList,writer);
		   }
		   finally
		   {
			   writer.close();
		   }
		}
		catch (Exception e) {
			e.printStackTrace();
			}
	}
	/**
	 * show() does not block, so the OK handler keeps running after the call; each caller returns
	 * or falls through to the end itself. The dialog's button only dismisses it.
	 */
	private void openOptionsDialog(String MessageTip){
		AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
		builder.setTitle(R.string.Message)
		.setMessage(MessageTip)
		.setPositiveButton(R.string.Okao,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
			}        	 
		    }).show();  
	}	
	
}
