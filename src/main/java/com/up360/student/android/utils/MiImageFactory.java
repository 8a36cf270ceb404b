/*
 * Shrinks an image file into a JPEG in the cache directory on a background thread and reports the
 * new path through Callback. compress first reads only the image bounds, picks a sample size from
 * the longer side, and decodes the scaled bitmap. It then lowers JPEG quality in steps of 10 until
 * the encoded size fits mCompressTarget kilobytes or quality reaches 0. When bShowPromptDialog is
 * true, which is the default, mContext is cast to Activity to show and dismiss a loading dialog
 * from the shared builder, so that Context must be an Activity.
 */
package com.up360.student.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.up360.student.android.activity.view.CustomDialog;
import com.up360.student.android.config.SystemConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** 
 * 图片压缩工厂类<br/> 
 * 使用方法：<code> MiImageFactory   factory=new  MiImageFactory (context);<br/> 
 *  //图片位置，图片下标名（区分压缩的图片）<br/> 
 *  factory.compress(imgPath,  i); 
 *  <br/> 
 *  //压缩回调 
 *  factory.setListener(callback); 
 *  
 * </code> 
 *  
 */  
public class MiImageFactory    
{    
    
    /**
     * Target size in kilobytes, 200 by default. It is compared against the byte count divided by
     * 1024 with integer division, so with 200 any output up to 205,823 bytes passes.
     */
    private int mCompressTarget=200;
   private  final  String CACHE_PATH =SystemConstants.CACHE_DIR;
   private Context mContext;  
   public MiImageFactory( Context context)  
   {  
       mContext = context;  
       builder = new CustomDialog.Builder(context);
   }  
   
   
   public MiImageFactory( Context context,int mCompressTargetInput)  
   {  
       mContext = context;  
       builder = new CustomDialog.Builder(context);
       mCompressTarget=mCompressTargetInput;
   }
   
   /**
    * Passing false for bPromptDialog skips the dialog and every Activity cast, so a plain Context
    * can be used.
    */
   public MiImageFactory( Context context,int mCompressTargetInput,boolean bPromptDialog)  
   {  
       mContext = context;  
       builder = new CustomDialog.Builder(context);
       mCompressTarget=mCompressTargetInput;
       bShowPromptDialog=bPromptDialog;
   }   
   
   
   /** 
    * 压缩图片 
    * @param imgPath 图片路径
    * @param size 图片编号
    */  
   public void compress(final String imgPath,final int size)  
   {  
       new Thread(new Runnable() {  
           @Override  
           public void run()  
           {  
        	   if(bShowPromptDialog){
        		   
        		   	((Activity)mContext).runOnUiThread(new Runnable() {
        				
  						@Override
  						public void run() {
  							// The dialog is shown only while the Activity is neither finishing nor
  							// destroyed. The destroyed check is limited to API levels above 16,
  							// where Activity.isDestroyed is available.
  							if(!((Activity) mContext).isFinishing()){
  								//当前activity状态是否为销毁状态
  								CustomDialog dialog = builder.createLoadingDialog("图片压缩中...");
  								if (Build.VERSION.SDK_INT > 16){
  									if(((Activity) mContext).isDestroyed()){
  										return;
  									}
  								}
  								if(((Activity) mContext).isFinishing()){
  									return;
  								}
  								dialog.show();
  							}
  							
  						}
  					});
        	   }
               

              
               FileUtil.createDir(CACHE_PATH);
               //图片数值带入内存
               BitmapFactory.Options options=new BitmapFactory.Options();
               //将参数inJustDecodeBounds设置为true
               options.inJustDecodeBounds=true;
               //decodeFile()并没有真实的解析图片，
               //只是得到图片的宽高信息并保存到Options对象中。
            	Bitmap tempBitmap=BitmapFactory.decodeFile(imgPath,options);
            	//inJustDecodeBounds设置为false
                options.inJustDecodeBounds=false;
               //分辨率压缩
                 int sampleSize;
                 int    outWidthInput=options.outWidth, outHeightInput=options.outHeight;
                 
                 int   tempWidth=1000,tempHeight=1000;
                 // For example, 3000 by 2000 gives 3000 / 1000 = 3, and 1500 by 4200 gives 4200 /
                 // 1000 = 4. A square image, or one whose longer side is at most 1000, gives 1.
                 if (outWidthInput > outHeightInput && outWidthInput > tempWidth) {
                	    final int halfWidth = (int)(options.outWidth / (float)tempWidth);
                	

                	    sampleSize = halfWidth;
                }else if (outWidthInput < outHeightInput && outHeightInput > tempHeight) {
                	    final int halfHeight = (int)(options.outHeight / (float)tempHeight);
                	  
                	     sampleSize = halfHeight;
                	 }else{
                		 sampleSize=1;
                	 }
                 // The +1 means even a sample size of 1 decodes with inSampleSize 2, and the 3000
                 // by 2000 example decodes with 4.
                 options.inSampleSize=sampleSize+1;
                
                // 读出图像数据
                options.inPreferredConfig=Bitmap.Config.ARGB_8888;
                //图片外部引用时的处理
                options.inPurgeable=true;
                // These two options only matter on older platforms and let the decoder purge and
                // share the pixel data.
                options.inInputShareable=true;
                
                tempBitmap=BitmapFactory.decodeFile(imgPath,options);
                // If the file cannot be decoded, the dialog is dismissed and the method returns
                // without calling the callback, so the caller hears nothing.
                if(tempBitmap==null){
                    if(bShowPromptDialog && !((Activity) mContext).isFinishing())
                        builder.dimiss();
                    return;
                }
               //质量解析
               String outputFile =CACHE_PATH+System.currentTimeMillis()+"_"+size+".jpg";
               ByteArrayOutputStream outStream = new ByteArrayOutputStream();
               
               tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
               int i = 100;
               // Quality steps 100, 90, 80 and so on. The loop stops once the size fits or after
               // encoding at 0, so it re-encodes at most ten times.
               while (outStream.toByteArray().length / 1024 > mCompressTarget)
               {
                   outStream.reset();
                   i -= 10;
                   if (i < 0)
                   {
                       i = 0;
                   }
                   tempBitmap.compress(Bitmap.CompressFormat.JPEG, i, outStream);
                   if (i == 0)
                   {
                       break;
                   }
               }
               
               try
               {
                   FileOutputStream outStreamInput = new FileOutputStream(
                           new File(outputFile));
                   outStreamInput.write(outStream.toByteArray());
                   outStreamInput.flush();
                   outStreamInput.close();
                   Log.e("jimwind","outputFile "+ outputFile);
                   // The callback runs only after the file is written. If writing throws, no path
                   // is reported, but the dialog is still dismissed below.
                   if(mCallback!=null)
                   mCallback.onCompressFinish(outputFile);
               } catch (Exception e)
               {
                   e.printStackTrace();
               }	
               if(bShowPromptDialog){
            	   if(!((Activity) mContext).isFinishing())
            	   builder.dimiss();
               }

           }  
       }).start();  
   }  
   
   private  Callback mCallback;  
   
   /**
    * Defaults to true, so the one- and two-argument constructors require an Activity context.
    */
   private  boolean bShowPromptDialog=true;
   
   private  CustomDialog.Builder builder;

   public void setListener(Callback callback)  
   {  
       mCallback = callback;               
   }  
   
   public interface Callback  
   {  
       public void onCompressFinish(String imagePath);  
   }  
}
