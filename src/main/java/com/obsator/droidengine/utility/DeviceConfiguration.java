package com.obsator.droidengine.utility;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * DeviceConfiguration class.
 * Obtains the device and OpenGL ES information the engine needs to perform correctly on the current device.
 * This class also exposes a series of statics constants used both in DroidEngine, like density references or OpenGL versions.
 */
public class DeviceConfiguration {
	
	/** Device manufacturer. */
	public static String manufacturer;
	/** Device model. */
	public static String model;
	/** Android API version number. */
	public static int androidVersion;
	/** System CPU type. */
	public static String cpuType;
	/** System CPU number. */
	public static int cpuCount;
	/** System max heap size. */
	public static long heapSize;
	/** Screen width. */
	public static int widthPixels;
	/** Screen height. */
	public static int heightPixels;
	/** Screen density in DPI. This value should be one of the density constants. */
	public static int densityDPI;
	/** Screen x-axis density in DPI. */
	public static float xDPI;
	/** Screen y-axis density in DPI. */
	public static float yDPI;
	/** GL vendor. */
	public static String glVendor;
	/** GPU type. */
	public static String gpuType;
	/** 3D hardware acceleration check. True if the device supports 3D HW acceleration, false otherwise. */
	public static boolean hasHWGL;
	/** OpenGL ES version that the device supports. This value should be one of the OpenGL version constants. */
	public static int glVersion;
	/** OpenGL ES extension for Vertex buffer objects presence and activation. */
	public static boolean supportsVBO;
	/** OpenGL ES extension for drawTexture method presence and activation. */
	public static boolean supportsDrawTex;
	
	/** Display densities constants. */
	public static final int DENSITY_LOW = 120, DENSITY_MEDIUM = 160, DENSITY_HIGH = 240;
	/** OpenGL versions constants. */
	public static final int GL_10 = 0, GL_11 = 1, GL_20 = 2;
	
	/**
	 * Configure the object.
	 * @param activity the current running activity
	 */
	public static void init(Activity activity)
		{
		// All fields are static, so the last init call wins. An Activity is needed to reach the
		// display metrics.
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		DeviceConfiguration.androidVersion = Build.VERSION.SDK_INT;
		DeviceConfiguration.cpuType = Build.CPU_ABI;
		DeviceConfiguration.cpuCount = Runtime.getRuntime().availableProcessors();
		DeviceConfiguration.heapSize = Runtime.getRuntime().maxMemory();
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		densityDPI = dm.densityDpi;
		xDPI = dm.xdpi;
		yDPI = dm.ydpi;
		}
	
	/**
	 * Get OpenGL ES informations.
	 * @param gl the GL10 object used.
	 */
	public final static void grabGLInfo(GL10 gl)
		{
		// A non-null glVendor means the info was already gathered, so only the first call queries
		// GL.
		if(glVendor==null)
			{
	        // GL11 is tested first because GL11 extends GL10. Checking GL10 first would report
	        // every context as GL_10.
	        if(gl instanceof GL11)
	        	{
	            glVersion = GL_11;
	        	}
	        else if(gl instanceof GL10)
	        	{
	            glVersion = GL_10;
	        	}
	        
	        glVendor = gl.glGetString(GL10.GL_VENDOR);
	        gpuType = gl.glGetString(GL10.GL_RENDERER);
	        
	        // A vendor of "Android" or a "PixelFlinger" renderer is treated as software rendering.
	        if (glVendor.contains("Android") || gpuType.contains("PixelFlinger"))
	        	{
	       	 	hasHWGL = false;
	       	 	}
	        else
	        	{
	       	 	hasHWGL = true;
	       	 	}
	        
	        String ext = gl.glGetString(GL10.GL_EXTENSIONS);
	        
	        if (glVersion == GL_11 || ext.contains("vertex_buffer_object"))
	        	{
                DeviceConfiguration.supportsVBO = false;
	        	}

	        // A plain substring match on the space-separated extension list.
	        if (ext.contains("draw_texture"))
	        	{
	        	DeviceConfiguration.supportsDrawTex = true;
		        }
			}
		}
	
	/**
	 * Common utility function used to read the cpu information.
	 * @return a string of text where the informations are described.
	 */
	public final static String readCPUinfo()
		{
		// Output is read from a separate cat process. On IOException, whatever was read so far is
		// returned, possibly "".
		ProcessBuilder cmd;
		String result = "";
		try
			{
			String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte[] re = new byte[1024];
			int read;
			// Reads in 1024-byte chunks, each decoded to a String on its own with the platform
			// charset.
			while((read = in.read(re)) != -1)
				{
				System.out.println(new String(re, 0, read));
				result = result + new String(re, 0, read);
				}
			in.close();
			}
		catch(IOException ex)
			{
			ex.printStackTrace();
			}

		return result;
		}
	
	/**
	 * Logs the collected device information.
	 */
	public static final void printDeviceInfo()
		{
		Log.d("d", "Manufacturer="+manufacturer);
		Log.d("d", "Model="+model);
		Log.d("d", "Android API Version="+androidVersion);
		Log.d("d", "CPU type="+cpuType);
		Log.d("d", "CPU count="+cpuCount);
		Log.d("d", "Heap max size="+ heapSize);
		Log.d("d", "Display width="+widthPixels+" heigth="+heightPixels);
		// Densities other than the three constants log no density line.
		if(densityDPI==DENSITY_LOW)
			Log.d("d", "Display densityDPI=LOW");
		else if(densityDPI==DENSITY_MEDIUM)
			Log.d("d", "Display densityDPI=MEDIUM");
		else if(densityDPI==DENSITY_HIGH)
			Log.d("d", "Display densityDPI=HIGH");
		Log.d("d", "Display xDPI="+xDPI);
		Log.d("d", "Display yDPI="+yDPI);
		Log.d("d", "GL vendor="+glVendor);
		if(glVersion==GL_10)
			Log.d("d", "GL version=OpenGL-1.0");
		else if(glVersion==GL_11)
			Log.d("d", "GL version=OpenGL-1.1");
		else if(glVersion==GL_20)
			Log.d("d", "GL version=OpenGL-2.0");
		Log.d("d", "GPU type="+gpuType);
		Log.d("d", "3D hardware acceleration="+hasHWGL);
		}

}
