/*
 * Serializes the engine's scene graph, the camera and the geometry that nodes reference into one
 * XML document through an XmlPull serializer. A caller builds the writer with a Context, calls
 * setOutput to open the target file, then calls writeXmlFile. writeXmlFile writes the root node,
 * recurses through its children with writeNode, then writes the camera and finally a geomList.
 * Nodes do not embed their geometry: each carries a geomId that indexes geomInstances, a list
 * filled in during the traversal, so the geomList can only be written once every node has been
 * visited. The serializer, the open stream and that list are shared instance state, so two
 * documents must not be written through one writer at the same time.
 */
package com.obsator.droidengine.import_export;

import android.content.Context;
import android.util.Xml;

import com.obsator.droidengine.graphics.Camera;
import com.obsator.droidengine.graphics.Node;
import com.obsator.droidengine.graphics.SceneGraph;
import com.obsator.droidengine.graphics.Texture;
import com.obsator.droidengine.graphics.bounding.BBox;
import com.obsator.droidengine.graphics.bounding.BQuad;
import com.obsator.droidengine.graphics.bounding.BRay;
import com.obsator.droidengine.graphics.bounding.BSphere;
import com.obsator.droidengine.graphics.bounding.BoundingVolume;
import com.obsator.droidengine.graphics.primitive.Geom;
import com.obsator.droidengine.graphics.primitive.Image;
import com.obsator.droidengine.graphics.primitive.Parallax;
import com.obsator.droidengine.graphics.primitive.Quad;
import com.obsator.droidengine.graphics.primitive.Sphere;
import com.obsator.droidengine.graphics.primitive.Sprite;
import com.obsator.droidengine.graphics.primitive.Tile3D;
import com.obsator.droidengine.graphics.primitive.Triangle;
import com.obsator.droidengine.graphics.renderstate.AlphaState;
import com.obsator.droidengine.graphics.renderstate.ClearState;
import com.obsator.droidengine.graphics.renderstate.CullState;
import com.obsator.droidengine.graphics.renderstate.FogState;
import com.obsator.droidengine.graphics.renderstate.HintState;
import com.obsator.droidengine.graphics.renderstate.MultiColorState;
import com.obsator.droidengine.graphics.renderstate.MultiSampleState;
import com.obsator.droidengine.graphics.renderstate.PolygonState;
import com.obsator.droidengine.graphics.renderstate.RenderState;
import com.obsator.droidengine.graphics.renderstate.ShadeState;
import com.obsator.droidengine.graphics.renderstate.TextureState;
import com.obsator.droidengine.graphics.renderstate.ZState;
import com.obsator.droidengine.utility.Animation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.xmlpull.v1.XmlSerializer;

/**
 * One writer owns one serializer for its whole life. Its root element holds the root node's data,
 * nested node elements for the children, a camera element and a geomList, in that order.
 */
public class XmlWriter 
{
	/**
	 * Created once per writer. Every method writes through this same instance, so elements appear
	 * in the output in exactly the order the calls are made. Attributes must be added straight
	 * after their startTag and before any child element is started.
	 */
	private XmlSerializer serializer = Xml.newSerializer();
	// The file that setOutput opened, closed once the document is written.
	private FileOutputStream fileOut;
	/**
	 * Used only to turn integer resource ids (texture names, parallax, image and animation images)
	 * into strings with getString, from which the short drawable names written to the file are
	 * derived.
	 */
	private Context ctx;
	
	/**
	 * Reference value for translation and rotation vectors. Arrays.equals compares floats by their
	 * bit patterns, so a vector holding -0.0f does not match and is still written, and an array
	 * that is not exactly three long never matches.
	 */
	private static final float [] defaultTRArray = {0f, 0f, 0f};
	/**
	 * Reference value for scale vectors. A scale or selfScale equal to {1, 1, 1} is left out of
	 * the transformations element.
	 */
	private static final float [] defaultSArray  = {1f, 1f, 1f};
	
	/**
	 * Distinct geometries found during one traversal. A geom's id in the output is its position in
	 * this list. It is replaced with a fresh list at the start of each writeXmlFile, so ids start
	 * at 0 for every document.
	 */
	ArrayList<Geom> geomInstances;
	
	/**
	 * Only stores the context. No file is opened here, so setOutput has to run before writeXmlFile
	 * or the serializer has no output to write to.
	 */
	public XmlWriter(Context c)
	{
		ctx = c;
	}
	
	/**
	 * Opens a FileOutputStream on the given file and binds the shared serializer to it with UTF-8
	 * encoding. The stream is kept in fileOut so that writeXmlFile can close it after the last
	 * element. Each exception below is printed to the stack trace and not rethrown.
	 */
	public void setOutput(File f)
	{
		// Cleared first so that a stream from an earlier call is not kept when opening the new
		// file fails.
		fileOut = null;
		try 
		{
			fileOut = new FileOutputStream(f);
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			// The encoding given here matches the one passed to startDocument in writeXmlFile. The
			// declaration written to the file therefore names the same charset the bytes are
			// encoded in.
			serializer.setOutput(fileOut, "UTF-8");
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)		
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the whole document in a fixed order: the root node's attributes, tags, engine tag,
	 * transformations, render states and bounding volumes, then every child via writeNode, the
	 * camera, and the geomList built during the traversal. Any exception is wrapped in a
	 * RuntimeException. The stream is closed only when every step succeeds.
	 */
	public void writeXmlFile()
	{
		try
		{
			// Starts with an empty list, so the first geom met gets id 0. Ids written by writeNode
			// depend on this list having been set here first.
			geomInstances = new ArrayList<Geom>();
			
		    // Writes the XML declaration with UTF-8 and standalone set to true. It has to come
		    // before the first startTag.
		    serializer.startDocument("UTF-8", true);
		    // All attributes of root, including geomId and syncToId, are added here before the
		    // first child tag is started, because XmlSerializer accepts attributes only right
		    // after startTag.
		    serializer.startTag(null, "root");
		    serializer.attribute(null, "name", SceneGraph.root.getName());
		    serializer.attribute(null, "visible", String.valueOf(SceneGraph.root.isVisible()));
		    
		    Geom g = SceneGraph.root.getGeom();
		    // A geomId of -1 marks a node with no geometry. Such a node contributes nothing to
		    // geomInstances.
		    if(g == null)
		    {
		    	serializer.attribute(null, "geomId", "-1");
		    }
		    else
		    {
			    // Sprites are matched with isInstanceOf instead of list equality, so a sprite that
			    // is an instance of one already listed shares that sprite's geomId. Sprites also
			    // get a syncToId naming the listed sprite their synchronization target belongs to.
			    if(g instanceof Sprite)
			    {
				    // Sprites that are instances of an already listed sprite reuse its geom id
				    int s = geomInstances.size();
				    boolean find = false;
				    // At the root the list has just been reset, so s is 0. This loop never runs,
				    // find stays false, and the sprite is added with geomId 0. The search for a
				    // sync target in the not-found branch also runs zero times, so no syncToId is
				    // written if the root sprite is synchronized.
				    for(int j = 0; j < s; j++)
				    {
				    	Geom g1 = geomInstances.get(j);
				    	
				    	if(g1 instanceof Sprite)
			    		{
				    		if( ((Sprite)g).isInstanceOf((Sprite)g1) )
				    		{
				    			// The id reported is the position of the matching sprite g1 in
				    			// geomInstances. Nothing is added, so instances do not grow the
				    			// geomList.
				    			serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g1)));
				    			find = true;
				    			
				    			// The sync target is turned into the index of the first listed
				    			// sprite it is an instance of. If no listed sprite matches, the
				    			// loop ends without writing any syncToId attribute.
				    			Sprite syncTo = ((Sprite) g).isSynchronized();
				    			if(syncTo != null)
				    			{
				    				for(int h = 0; h < s; h++)
				    				{
				    					Geom gm = geomInstances.get(h);
				    					if(gm instanceof Sprite)
				    					{
				    						if( syncTo.isInstanceOf((Sprite)gm) )
				    						{
				    							serializer.attribute(null, "syncToId", String.valueOf(h));
				    							break;
				    						}
				    					}
				    				}
				    			}
				    			else
				    			{
				    				serializer.attribute(null, "syncToId", "-1");
				    			}
				    			
				    			// Stops at the first match so that geomId and syncToId are each
				    			// written at most once. A second attribute with the same name on
				    			// one element would be a duplicate attribute.
				    			break;
				    		}
				    		else
				    		{
				    			continue;
				    		}	
			    		}
				    }
				    
				    // No listed sprite matched, so this sprite becomes a new entry and its id is
				    // the position it is appended at.
				    if(!find)
				    {
				    	geomInstances.add(g);
				    	serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g)));
				    	
				    	Sprite syncTo = ((Sprite)g).isSynchronized();
				    	if(syncTo == null)
				    	{
				    		serializer.attribute(null, "syncToId", "-1");
				    	}
				    	else
				    	{
				    		// The loop is bounded by s, the size taken before the append, so the
				    		// sprite just added is never a candidate for its own sync target.
				    		for(int h = 0; h < s; h++)
		    				{
		    					Geom gm = geomInstances.get(h);
		    					if(gm instanceof Sprite)
		    					{
		    						if( syncTo.isInstanceOf((Sprite)gm) )
		    						{
		    							serializer.attribute(null, "syncToId", String.valueOf(h));
		    							break;
		    						}
		    					}
		    				}
				    	}
				    }
			    }
			    else
			    {
			    	// Non-sprite geoms are found with contains and indexOf, which use equals. For
			    	// example, two nodes holding the same Quad both get geomId 0 when it was the
			    	// first geom seen, and the Quad appears once in the geomList.
			    	if(geomInstances.contains(g))
				    {
				    	serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g)));
				    }
				    else
				    {
				    	geomInstances.add(g);
				    	serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g)));
				    }
			    }
		    }
		    
			// Copies the tag names into an array and writes one tag element per name, with the
			// value read back as a string. A node without tags writes no tag elements.
			String [] tags = new String[SceneGraph.root.getTags().size()];
			SceneGraph.root.getTags().toArray(tags);
			for(int i = 0; i < tags.length; i++)
			{
				serializer.startTag(null, "tag");
				serializer.attribute(null, "name", tags[i]);
				serializer.attribute(null, "value", SceneGraph.root.getStringTagValue(tags[i]));
			    serializer.endTag(null, "tag");
			}
			
			// Written for every node whatever its values, so a reader always finds the gravity
			// settings.
			serializer.startTag(null, "engineTag");
			serializer.attribute(null, "gravity-enable", String.valueOf(SceneGraph.root.isGravityEnabled()) );
		    serializer.attribute(null, "gravity-mode", String.valueOf(SceneGraph.root.getGravityMode()));
		    serializer.attribute(null, "gravity-value", String.valueOf(SceneGraph.root.getGravityValue()));
		    serializer.endTag(null, "engineTag");
		    
			// Each of the six vectors is written only when it differs from its default. For
			// example, position {0,0,0}, rotation {0,90,0} and scale {1,1,1} produce a
			// transformations element holding only a rotation element with y="90.0".
			serializer.startTag(null, "transformations");
			float[] position = SceneGraph.root.getPosition();
			float[] selfPosition = SceneGraph.root.getSelfPosition();
			float[] rotation = SceneGraph.root.getRotation();
			float[] selfRotation = SceneGraph.root.getSelfRotation();
			float[] scale = SceneGraph.root.getScale();
			float[] selfScale = SceneGraph.root.getSelfScale();
			
			// Element-wise float comparison decides the skip. A translation that is exactly zero
			// leaves no translation element.
			if(!Arrays.equals(position, defaultTRArray))
			{
				serializer.startTag(null, "translation");
			    serializer.attribute(null, "x", String.valueOf(position[0]));
			    serializer.attribute(null, "y", String.valueOf(position[1]));
			    serializer.attribute(null, "z", String.valueOf(position[2]));
			    serializer.endTag(null, "translation");
			}
			
			if(!Arrays.equals(rotation, defaultTRArray))
			{
				serializer.startTag(null, "rotation");
			    serializer.attribute(null, "x", String.valueOf(rotation[0]));
			    serializer.attribute(null, "y", String.valueOf(rotation[1]));
			    serializer.attribute(null, "z", String.valueOf(rotation[2]));
			    serializer.endTag(null, "rotation");
			}
			
			if(!Arrays.equals(scale, defaultSArray))
			{
				serializer.startTag(null, "scale");
			    serializer.attribute(null, "x", String.valueOf(scale[0]));
			    serializer.attribute(null, "y", String.valueOf(scale[1]));
			    serializer.attribute(null, "z", String.valueOf(scale[2]));
			    serializer.endTag(null, "scale");
			}
			
			if(!Arrays.equals(selfPosition, defaultTRArray))
			{
				serializer.startTag(null, "selfTranslation");
			    serializer.attribute(null, "x", String.valueOf(selfPosition[0]));
			    serializer.attribute(null, "y", String.valueOf(selfPosition[1]));
			    serializer.attribute(null, "z", String.valueOf(selfPosition[2]));
			    serializer.endTag(null, "selfTranslation");
			}
			
			if(!Arrays.equals(selfRotation, defaultTRArray))
			{
				serializer.startTag(null, "selfRotation");
			    serializer.attribute(null, "x", String.valueOf(selfRotation[0]));
			    serializer.attribute(null, "y", String.valueOf(selfRotation[1]));
			    serializer.attribute(null, "z", String.valueOf(selfRotation[2]));
			    serializer.endTag(null, "selfRotation");
			}
			
			if(!Arrays.equals(selfScale, defaultSArray))
			{
				serializer.startTag(null, "selfScale");
			    serializer.attribute(null, "x", String.valueOf(selfScale[0]));
			    serializer.attribute(null, "y", String.valueOf(selfScale[1]));
			    serializer.attribute(null, "z", String.valueOf(selfScale[2]));
			    serializer.endTag(null, "selfScale");
			}
			
			serializer.endTag(null, "transformations");
			
			// For the root, the eleven render-state slots are read without null checks. Slot 0
			// must hold a MultiColorState, slot 1 a CullState, and so on up to an AlphaState in
			// slot 10. A missing or wrongly typed state throws here, and the exception is wrapped
			// as a RuntimeException.
			serializer.startTag(null, "renderState");
			// Stays 0 when the texture state has no texture list. In that case numTex="0" is
			// written and the texture loop does not run.
			int numTex = 0;
			RenderState rs [] = SceneGraph.root.getRenderStates();
			MultiColorState cs = (MultiColorState) rs[0];
			// Colour arrays are read by index 0 to 3, so getColor must return at least four
			// components.
			float col [] = cs.getColor();
			serializer.startTag(null, "multiColorState");
			serializer.attribute(null, "r", String.valueOf(col[0]));
			serializer.attribute(null, "g", String.valueOf(col[1]));
			serializer.attribute(null, "b", String.valueOf(col[2]));
			serializer.attribute(null, "a", String.valueOf(col[3]));
			serializer.attribute(null, "dithering", String.valueOf(cs.isDitheringEnabled()));
			serializer.attribute(null, "isMultiColored", String.valueOf(cs.isMultiColored()));
			serializer.attribute(null, "paintingMode", String.valueOf(cs.getDefaultPainting()));
		    serializer.endTag(null, "multiColorState");
		    
		    CullState cls = (CullState) rs[1];
		    serializer.startTag(null, "cullState");
		    serializer.attribute(null, "enable", String.valueOf(cls.isEnable()));
		    serializer.attribute(null, "frontFace", String.valueOf(cls.getFrontFace()));
		    serializer.attribute(null, "faceToCull", String.valueOf(cls.getFaceToCull()));
		    serializer.endTag(null, "cullState");
		    
		    ClearState crs = (ClearState) rs[2];
		    float clCol [] = crs.getClearColor();
		    serializer.startTag(null, "clearState");
		    serializer.attribute(null, "clearColorR", String.valueOf(clCol[0]));
		    serializer.attribute(null, "clearColorG", String.valueOf(clCol[1]));
		    serializer.attribute(null, "clearColorB", String.valueOf(clCol[2]));
		    serializer.attribute(null, "clearColorA", String.valueOf(clCol[3]));
		    serializer.attribute(null, "clearDepth", String.valueOf(crs.getClearDepth()));
		    serializer.endTag(null, "clearState");
		    
		    PolygonState ps = (PolygonState) rs[3];
		    serializer.startTag(null, "polygonState");
		    serializer.attribute(null, "polyFrontFace", String.valueOf(ps.getPolyFrontFace()));
		    serializer.attribute(null, "polyBackFace", String.valueOf(ps.getPolyBackFace()));
		    serializer.endTag(null, "polygonState");
		    
		    ShadeState ss = (ShadeState) rs[4];
		    serializer.startTag(null, "shadeState");
		    serializer.attribute(null, "shadeModel", String.valueOf(ss.getShadingModel()));
		    serializer.endTag(null, "shadeState");
		    
		    ZState zs = (ZState) rs[5];
		    serializer.startTag(null, "zState");
		    serializer.attribute(null, "enable", String.valueOf(zs.isEnable()));
		    serializer.endTag(null, "zState");
		    
		    TextureState ts = (TextureState) rs[6];
		    Texture activeTex = ts.getActiveTexture();
		    Texture t;
		    ArrayList<Texture> textures = ts.getTextures();
		    if(textures != null)
		    	numTex = textures.size();
		    	
		    serializer.startTag(null, "textureState");
		    serializer.attribute(null, "enable", String.valueOf(ts.isEnable()));
		    serializer.attribute(null, "mappingMode", String.valueOf(ts.getDefaultMappings()));
		    serializer.attribute(null, "envMode", String.valueOf(ts.getEnvMode()));
		    serializer.attribute(null, "numTex", String.valueOf(numTex));
		    
			// One texture element per entry in the list, in list order. Its numTex attribute
			// equals the number of these child elements.
			for(int i = 0; i < numTex; i++)
			{
				t = textures.get(i);
				
				serializer.startTag(null, "texture");
				// The resource string is cut after its last '/', then its last four characters are
				// dropped. For example "res/drawable/grass.png" becomes "grass.png" and then
				// "grass". A remainder shorter than four characters makes substring throw.
				String drawableId = ctx.getString(t.getName()); 
				String drawableName = drawableId.substring(drawableId.lastIndexOf('/')+1);
				drawableName = drawableName.substring(0, drawableName.length()-4);
			    serializer.attribute(null, "name", drawableName);
			    // The active texture is matched by identity, so only that exact instance is
			    // flagged. If the active texture is not in the list, every entry is written with
			    // isActive="false".
			    if(t == activeTex) 
			    	serializer.attribute(null, "isActive", String.valueOf(true));
			    else
			    	serializer.attribute(null, "isActive", String.valueOf(false));
			    serializer.attribute(null, "wrapS", String.valueOf(t.getWrapS()));
			    serializer.attribute(null, "wrapT", String.valueOf(t.getWrapT()));
			    serializer.attribute(null, "magFilter", String.valueOf(t.getMagFilter()));
			    serializer.attribute(null, "minFilter", String.valueOf(t.getMinFilter()));		    
			    serializer.endTag(null, "texture");
			}
		    
		    serializer.endTag(null, "textureState");   
		    
		    FogState fs = (FogState) rs[7];
		    float fcol [] = fs.getColor();
		    serializer.startTag(null, "fogState");
		    serializer.attribute(null, "enable", String.valueOf(fs.isEnable()));
		    serializer.attribute(null, "fogMode", String.valueOf(fs.getFogMode()));
		    serializer.attribute(null, "fogDensity", String.valueOf(fs.getFogDensity()));
		    serializer.attribute(null, "fogStart", String.valueOf(fs.getFogStart()));
		    serializer.attribute(null, "fogEnd", String.valueOf(fs.getFogEnd()));
		    serializer.attribute(null, "fogColorR", String.valueOf(fcol[0]));
		    serializer.attribute(null, "fogColorG", String.valueOf(fcol[1]));
		    serializer.attribute(null, "fogColorB", String.valueOf(fcol[2]));
		    serializer.attribute(null, "fogColorA", String.valueOf(fcol[3]));
		    serializer.endTag(null, "fogState");
		    
		    MultiSampleState mss = (MultiSampleState) rs[8];
		    serializer.startTag(null, "multiSampleState");
		    serializer.attribute(null, "enable", String.valueOf(mss.isMultiSampleEnable()));
		    serializer.endTag(null, "multiSampleState");
		    
		    HintState hs = (HintState) rs[9];
		    serializer.startTag(null, "hintState");
		    serializer.attribute(null, "fogHint", String.valueOf(hs.getFogHint()));
		    serializer.attribute(null, "perspectiveHint", String.valueOf(hs.getPerspectiveCorrectionHint()));
		    serializer.endTag(null, "hintState");
		    
		    AlphaState as = (AlphaState) rs[10];
		    serializer.startTag(null, "alphaState");
		    serializer.attribute(null, "enableAlphaTest", String.valueOf(as.isEnableAlphaTest()));
		    serializer.attribute(null, "enableBlending", String.valueOf(as.isEnableBlending()));
		    serializer.endTag(null, "alphaState");
			// Closes the renderState element that holds all eleven states. It must come before the
			// bounding volumes so those are siblings, not children.
			serializer.endTag(null, "renderState");
		    
		    // Each bounding volume becomes one element named after its shape, carrying the shared
		    // attributes (type, name, showMode, selected, local translation), its shape's own
		    // sizes, numTag, and one boundTag child per tag.
		    ArrayList<BoundingVolume> bounds = SceneGraph.root.getBounds();
		    int numBounds = bounds.size();
		    BoundingVolume bv = null;
		    
		    serializer.startTag(null, "boundingVolume");
		    for(int i = 0; i < numBounds; i++)
		    {
		    	bv = bounds.get(i);
		    	
		    	float[] localTranslation = bv.getLocalTranslation();
		    	
			    // Tag names are copied once so that the count written as numTag and the boundTag
			    // loop below use the same snapshot.
			    String[] bTags = new String[bv.getTags().size()];
			    bv.getTags().toArray(bTags);
		    	
		    	// Shapes are tested in the order sphere, ray, box, quad, and the first match wins.
		    	// A volume of any other type writes nothing, not even an empty element.
		    	if(bv instanceof BSphere)
		    	{ 	    	 		    		
		    		serializer.startTag(null, "bSphere");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));	    		
		    		// A sphere stores both its current radius value (ray) and its starting one
		    		// (startRay), so both are written.
		    		serializer.attribute(null, "ray", String.valueOf(((BSphere)bv).getRay()));
		    		serializer.attribute(null, "startRay", String.valueOf(((BSphere)bv).getStartRay()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
				    
				    serializer.endTag(null, "bSphere");
		    	}
		    	else if(bv instanceof BRay)
		    	{
		    		serializer.startTag(null, "bRay");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));		    			    		
		    		// The ray's direction is read through getDirection for each of its three
		    		// components.
		    		serializer.attribute(null, "xDirection", String.valueOf(((BRay)bv).getDirection().getX()));
		    		serializer.attribute(null, "yDirection", String.valueOf(((BRay)bv).getDirection().getY()));
		    		serializer.attribute(null, "zDirection", String.valueOf(((BRay)bv).getDirection().getZ()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
					    
					serializer.endTag(null, "bRay");
		    	}
		    	else if(bv instanceof BBox)
		    	{
		    		serializer.startTag(null, "bBox");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));		    			    		
		    		// Boxes write three current extents and three starting extents.
		    		serializer.attribute(null, "xExtent", String.valueOf(((BBox)bv).getXExtent()));
		    		serializer.attribute(null, "yExtent", String.valueOf(((BBox)bv).getYExtent()));
		    		serializer.attribute(null, "zExtent", String.valueOf(((BBox)bv).getZExtent()));
		    		serializer.attribute(null, "startXExtent", String.valueOf(((BBox)bv).getStartXExtent()));
		    		serializer.attribute(null, "startYExtent", String.valueOf(((BBox)bv).getStartYExtent()));
		    		serializer.attribute(null, "startZExtent", String.valueOf(((BBox)bv).getStartZExtent()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
					    
					serializer.endTag(null, "bBox");
		    	}
		    	else if(bv instanceof BQuad)
		    	{
		    		serializer.startTag(null, "bQuad");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));		    		
		    		// Quads write only the x and y extents and their starting values; they have no
		    		// z extent.
		    		serializer.attribute(null, "xExtent", String.valueOf(((BQuad)bv).getXExtent()));
		    		serializer.attribute(null, "yExtent", String.valueOf(((BQuad)bv).getYExtent()));
		    		serializer.attribute(null, "startXExtent", String.valueOf(((BQuad)bv).getStartXExtent()));
		    		serializer.attribute(null, "startYExtent", String.valueOf(((BQuad)bv).getStartYExtent()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
					    
					serializer.endTag(null, "bQuad");
		    	}
		    }
		    serializer.endTag(null, "boundingVolume");
		    
		    // Children are written after the root's own data and before the camera, so their node
		    // elements nest directly inside root. Each call can append geoms to geomInstances.
		    ArrayList<Node> child = SceneGraph.root.getChildren();  
			int numChild = child.size();
			for(int i = 0; i < numChild; i++)
				writeNode(child.get(i));
		    
		    // Camera values come from static getters, so the same camera is written whatever node
		    // graph is serialized.
		    serializer.startTag(null, "camera");
		    serializer.attribute(null, "xPosition", String.valueOf(Camera.getPosition()[0]));
		    serializer.attribute(null, "yPosition", String.valueOf(Camera.getPosition()[1]));
		    serializer.attribute(null, "zPosition", String.valueOf(Camera.getPosition()[2]));
		    serializer.attribute(null, "xDirection", String.valueOf(Camera.getDirection()[0]));
		    serializer.attribute(null, "yDirection", String.valueOf(Camera.getDirection()[1]));
		    serializer.attribute(null, "zDirection", String.valueOf(Camera.getDirection()[2]));
		    serializer.attribute(null, "xUpVector", String.valueOf(Camera.getUpVector()[0]));
		    serializer.attribute(null, "yUpVector", String.valueOf(Camera.getUpVector()[1]));
		    serializer.attribute(null, "zUpVector", String.valueOf(Camera.getUpVector()[2]));
		    serializer.attribute(null, "fovy", String.valueOf(Camera.getFovy()));
		    serializer.attribute(null, "near", String.valueOf(Camera.getZNear()));
		    serializer.attribute(null, "far", String.valueOf(Camera.getZFar()));
		    serializer.attribute(null, "mode", String.valueOf(Camera.getCameraMode()));
		    serializer.endTag(null, "camera");
		    
		    // Written last because geomInstances is complete only after the whole tree has been
		    // visited. The id attribute is the list index k, which is the value every geomId
		    // refers to.
		    serializer.startTag(null, "geomList");
		    int size = this.geomInstances.size();
		    Geom ge = null;
		    for(int k = 0; k < size; k++)
		    {
		    	ge = geomInstances.get(k);
		    	serializer.startTag(null, "geom");
			    serializer.attribute(null, "id", String.valueOf(k));
		    	
			    // The instanceof chain is tested in this order and the first match wins, so
			    // Parallax is checked before Sprite and Image. A geom that matches none of the
			    // seven types still gets a geom element, holding only its id.
			    if(ge instanceof Parallax)
			    {
			    	serializer.attribute(null, "type", "Parallax");		    
				    serializer.attribute(null, "name", ge.getName());
				    // Same name derivation as for textures: the text after the last '/' with the
				    // last four characters removed.
				    String drawableId = ctx.getString(((Parallax)ge).getImage()); 
					String drawableName = drawableId.substring(drawableId.lastIndexOf('/')+1);
					drawableName = drawableName.substring(0, drawableName.length()-4);
				    serializer.attribute(null, "image", drawableName);
				    serializer.attribute(null, "aspect_ratio", String.valueOf(((Parallax)ge).getAspectRatio()));
				    serializer.attribute(null, "z_depth", String.valueOf(((Parallax)ge).getZDepth()));
			    }
			    else if(ge instanceof Sprite)
			    {
			    	serializer.attribute(null, "type", "Sprite");		    
				    serializer.attribute(null, "name", ge.getName());
				    serializer.attribute(null, "size", String.valueOf(((Sprite)ge).getSize()));
				    serializer.attribute(null, "aspect_ratio", String.valueOf(((Sprite)ge).getAspectRatio()));
				    serializer.attribute(null, "orientation", String.valueOf(((Sprite)ge).getBasicOrientation()));
				    
				    // One animation element per entry. The current animation is flagged by
				    // identity, as with the active texture.
				    ArrayList<Animation> animations = ((Sprite)ge).getAnimations();
				    Animation activeAnimation = ((Sprite)ge).getCurrentAnimation();
				    Animation animation;
				    int numAn = animations.size();
				    
				    // The cycle and loop maxima are attributes of the sprite geom itself, written
				    // before its animation children.
				    serializer.attribute(null, "cycle", String.valueOf((((Sprite)ge).getCycleMax())));
				    serializer.attribute(null, "loop", String.valueOf((((Sprite)ge).getLoopMax())));
				    serializer.attribute(null, "num_animations", String.valueOf(numAn));
				    
				    for(int i = 0; i < numAn; i++)
				    {
				    	animation = animations.get(i);
						serializer.startTag(null, "animation");
						serializer.attribute(null, "name", animation.getName());
						
						// Animation images are named the same way as textures: the text after the
						// last '/' with the last four characters removed.
						String drawableId = ctx.getString(animation.getImage()); 
						String drawableName = drawableId.substring(drawableId.lastIndexOf('/')+1);
						drawableName = drawableName.substring(0, drawableName.length()-4);
					    serializer.attribute(null, "image", drawableName);
					    
					    serializer.attribute(null, "imageWidth", String.valueOf(animation.getImageWidth()));
					    serializer.attribute(null, "imageHeight", String.valueOf(animation.getImageHeight()));
					    serializer.attribute(null, "frameWidth", String.valueOf(animation.getFrameWidth()));
					    serializer.attribute(null, "frameHeight", String.valueOf(animation.getFrameHeight()));
					    serializer.attribute(null, "fps", String.valueOf(animation.getFps()));
					    
					    if(animation == activeAnimation)
					    	serializer.attribute(null, "isActive", String.valueOf(true));
					    else
					    	serializer.attribute(null, "isActive", String.valueOf(false));
					    
					    // The current frame is saved with each animation, so the position reached
					    // in every animation is written, not only that of the active one.
					    serializer.attribute(null, "currentFrame", String.valueOf(animation.getCurrentFrame()));			    			    
					    serializer.endTag(null, "animation");
				    }	
			    		    
			    }
			    else if(ge instanceof Image)
			    {
			    	serializer.attribute(null, "type", "Image");		    
				    serializer.attribute(null, "name", ge.getName());
				    serializer.attribute(null, "size", String.valueOf(((Image)ge).getSize()));
				    
				    String drawableId = ctx.getString(((Image)ge).getImage()); 
					String drawableName = drawableId.substring(drawableId.lastIndexOf('/')+1);
					drawableName = drawableName.substring(0, drawableName.length()-4);
				    serializer.attribute(null, "image", drawableName);
				    
				    serializer.attribute(null, "aspect_ratio", String.valueOf(((Image)ge).getAspectRatio()));		    
			    }
			    else if(ge instanceof Quad)
			    {
			    	serializer.attribute(null, "type", "Quad");		    
				    serializer.attribute(null, "name", ge.getName());
				    serializer.attribute(null, "aspect_ratio", String.valueOf(((Quad)ge).getAspectRatio()));
				    serializer.attribute(null, "size", String.valueOf(((Quad)ge).getSize()));
				    serializer.attribute(null, "width", String.valueOf(((Quad)ge).getWidth()));
				    serializer.attribute(null, "height", String.valueOf(((Quad)ge).getHeight()));
			    }
			    else if(ge instanceof Sphere)
			    {
			    	serializer.attribute(null, "type", "Sphere");		    
				    serializer.attribute(null, "name", ge.getName());
				    serializer.attribute(null, "ray", String.valueOf(((Sphere)ge).getRay()));
			    }
			    else if(ge instanceof Tile3D)
			    {
			    	serializer.attribute(null, "type", "Tile3D");		    
				    serializer.attribute(null, "name", ge.getName());
				    serializer.attribute(null, "size", String.valueOf(((Tile3D)ge).getSize()));
			    }
			    else if(ge instanceof Triangle)
			    {
			    	serializer.attribute(null, "type", "Triangle");		    
				    serializer.attribute(null, "name", ge.getName());
				    serializer.attribute(null, "size", String.valueOf(((Triangle)ge).getSize()));
			    }
		    	
			    serializer.endTag(null, "geom");
		    }
		    serializer.endTag(null, "geomList");
		    
		    serializer.endTag(null, "root");
		    serializer.endDocument();
		    // The stream is closed only after endDocument has run. If an exception is thrown
		    // earlier, control jumps to the catch and this line is not reached.
		    fileOut.close();
		    
		}
		catch (Exception e)
		{
			// Checked exceptions from the serializer and from closing are wrapped in a
			// RuntimeException, so callers need not declare them. Any failure stops the document
			// where it happened.
			throw new RuntimeException(e);
		}			   
   }	
	
	/**
	 * Writes one node element and then, recursively, one nested node element per child,
	 * depth-first. It reads and extends geomInstances, so it may only be called from within
	 * writeXmlFile, after the list has been reset there.
	 */
	private void writeNode(Node n)
	{
		try 
		{
		    serializer.startTag(null, "node");
		    serializer.attribute(null, "name", n.getName());
		    serializer.attribute(null, "visible", String.valueOf(n.isVisible()));
		    
		    Geom g = n.getGeom();		    
		    if(g == null)
		    {
		    	serializer.attribute(null, "geomId", "-1");
		    }
		    else
		    {
			    if(g instanceof Sprite)
			    {
				    // Sprites that are instances of an already listed sprite reuse its geom id
				    int s = geomInstances.size();
				    boolean find = false;
				    // Below the root the list is usually not empty. For example, with [Quad A,
				    // Sprite S], a node holding sprite T that is an instance of S gets geomId 1,
				    // nothing is appended, and the geomList keeps two entries.
				    for(int j = 0; j < s; j++)
				    {
				    	Geom g1 = geomInstances.get(j);
				    	
				    	if(g1 instanceof Sprite)
			    		{
				    		if( ((Sprite)g).isInstanceOf((Sprite)g1) )
				    		{
				    			serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g1)));
				    			find = true;
				    			
				    			// Same sync lookup as for the root. The index of the first listed
				    			// sprite the target is an instance of is written as syncToId, or
				    			// nothing is written if none matches.
				    			Sprite syncTo = ((Sprite) g).isSynchronized();
				    			if(syncTo != null)
				    			{
				    				for(int h = 0; h < s; h++)
				    				{
				    					Geom gm = geomInstances.get(h);
				    					if(gm instanceof Sprite)
				    					{
				    						if( syncTo.isInstanceOf((Sprite)gm) )
				    						{
				    							serializer.attribute(null, "syncToId", String.valueOf(h));
				    							break;
				    						}
				    					}
				    				}
				    			}
				    			else
				    			{
				    				serializer.attribute(null, "syncToId", "-1");
				    			}
				    			
				    			break;
				    		}
				    		else
				    		{
				    			continue;
				    		}	
			    		}
				    }
				    
				    if(!find)
				    {
				    	// The new sprite takes the next position in the list, which later becomes
				    	// its id in the geomList.
				    	geomInstances.add(g);
				    	serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g)));
				    	
				    	Sprite syncTo = ((Sprite)g).isSynchronized();
				    	if(syncTo == null)
				    	{
				    		serializer.attribute(null, "syncToId", "-1");
				    	}
				    	else
				    	{
				    		// Bounded by s, the size taken before the append, so the sprite just
				    		// added is not searched as its own sync target.
				    		for(int h = 0; h < s; h++)
		    				{
		    					Geom gm = geomInstances.get(h);
		    					if(gm instanceof Sprite)
		    					{
		    						if( syncTo.isInstanceOf((Sprite)gm) )
		    						{
		    							serializer.attribute(null, "syncToId", String.valueOf(h));
		    							break;
		    						}
		    					}
		    				}
				    	}
				    }
			    }
			    else
			    {
			    	// Shared non-sprite geoms are matched with equals and reuse their first id.
			    	if(geomInstances.contains(g))
				    {
				    	serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g)));
				    }
				    else
				    {
				    	geomInstances.add(g);
				    	serializer.attribute(null, "geomId", String.valueOf(this.geomInstances.indexOf(g)));
				    }
			    }
		    }
		    
			// Same tag layout as the root: one tag element per name, written after all of the
			// node's attributes.
			String [] tags = new String[n.getTags().size()];
			n.getTags().toArray(tags);
			for(int i = 0; i < tags.length; i++)
			{
				serializer.startTag(null, "tag");
				serializer.attribute(null, "name", tags[i]);
				serializer.attribute(null, "value", n.getStringTagValue(tags[i]));
			    serializer.endTag(null, "tag");
			}
			
			serializer.startTag(null, "engineTag");
			serializer.attribute(null, "gravity-enable", String.valueOf(n.isGravityEnabled()) );
		    serializer.attribute(null, "gravity-mode", String.valueOf(n.getGravityMode()));
		    serializer.attribute(null, "gravity-value", String.valueOf(n.getGravityValue()));
		    serializer.endTag(null, "engineTag");
		    
			// Same rule as the root: any vector equal to its default is omitted. A node at the
			// origin with no rotation and unit scale writes an empty transformations element.
			serializer.startTag(null, "transformations");
			float[] position = n.getPosition();
			float[] selfPosition = n.getSelfPosition();
			float[] rotation = n.getRotation();
			float[] selfRotation = n.getSelfRotation();
			float[] scale = n.getScale();
			float[] selfScale = n.getSelfScale();
			
			if(!Arrays.equals(position, defaultTRArray))
			{
				serializer.startTag(null, "translation");
			    serializer.attribute(null, "x", String.valueOf(position[0]));
			    serializer.attribute(null, "y", String.valueOf(position[1]));
			    serializer.attribute(null, "z", String.valueOf(position[2]));
			    serializer.endTag(null, "translation");
			}
			
			if(!Arrays.equals(rotation, defaultTRArray))
			{
				serializer.startTag(null, "rotation");
			    serializer.attribute(null, "x", String.valueOf(rotation[0]));
			    serializer.attribute(null, "y", String.valueOf(rotation[1]));
			    serializer.attribute(null, "z", String.valueOf(rotation[2]));
			    serializer.endTag(null, "rotation");
			}
			
			if(!Arrays.equals(scale, defaultSArray))
			{
				serializer.startTag(null, "scale");
			    serializer.attribute(null, "x", String.valueOf(scale[0]));
			    serializer.attribute(null, "y", String.valueOf(scale[1]));
			    serializer.attribute(null, "z", String.valueOf(scale[2]));
			    serializer.endTag(null, "scale");
			}
			
			if(!Arrays.equals(selfPosition, defaultTRArray))
			{
				serializer.startTag(null, "selfTranslation");
			    serializer.attribute(null, "x", String.valueOf(selfPosition[0]));
			    serializer.attribute(null, "y", String.valueOf(selfPosition[1]));
			    serializer.attribute(null, "z", String.valueOf(selfPosition[2]));
			    serializer.endTag(null, "selfTranslation");
			}
			
			if(!Arrays.equals(selfRotation, defaultTRArray))
			{
				serializer.startTag(null, "selfRotation");
			    serializer.attribute(null, "x", String.valueOf(selfRotation[0]));
			    serializer.attribute(null, "y", String.valueOf(selfRotation[1]));
			    serializer.attribute(null, "z", String.valueOf(selfRotation[2]));
			    serializer.endTag(null, "selfRotation");
			}
			
			if(!Arrays.equals(selfScale, defaultSArray))
			{
				serializer.startTag(null, "selfScale");
			    serializer.attribute(null, "x", String.valueOf(selfScale[0]));
			    serializer.attribute(null, "y", String.valueOf(selfScale[1]));
			    serializer.attribute(null, "z", String.valueOf(selfScale[2]));
			    serializer.endTag(null, "selfScale");
			}
			
			serializer.endTag(null, "transformations");
			
			serializer.startTag(null, "renderState");
			int numTex = 0;
			// Unlike the root, each slot here may be null, and a null slot leaves its element out
			// entirely. The slot order is the same as for the root, so the elements written are
			// always in that order.
			RenderState rs [] = n.getRenderStates();
			MultiColorState cs = null;
			float col [] = null;
			CullState cls = null;
			ClearState crs = null;
			float clCol [] = null;
			PolygonState ps = null;
			ShadeState ss = null;
			ZState zs = null;
			TextureState ts = null;
			Texture activeTex = null;
			Texture t;
			ArrayList<Texture> textures = null;
			FogState fs = null;
			float fcol [] = null;
			MultiSampleState mss = null;
			HintState hs = null;
			AlphaState as = null;

			// Each block below casts the slot to the type fixed for its index. A state of the
			// wrong class in a slot throws ClassCastException, which the catch at the end wraps.
			if(rs[0] != null)
			{
				cs = (MultiColorState) rs[0];
				col = cs.getColor();
				serializer.startTag(null, "multiColorState");
				serializer.attribute(null, "r", String.valueOf(col[0]));
				serializer.attribute(null, "g", String.valueOf(col[1]));
				serializer.attribute(null, "b", String.valueOf(col[2]));
				serializer.attribute(null, "a", String.valueOf(col[3]));
				serializer.attribute(null, "dithering", String.valueOf(cs.isDitheringEnabled()));
				serializer.attribute(null, "isMultiColored", String.valueOf(cs.isMultiColored()));
				serializer.attribute(null, "paintingMode", String.valueOf(cs.getDefaultPainting()));
			    serializer.endTag(null, "multiColorState");
			}
			
			if(rs[1] != null)
			{
			    cls = (CullState) rs[1];
			    serializer.startTag(null, "cullState");
			    serializer.attribute(null, "enable", String.valueOf(cls.isEnable()));
			    serializer.attribute(null, "frontFace", String.valueOf(cls.getFrontFace()));
			    serializer.attribute(null, "faceToCull", String.valueOf(cls.getFaceToCull()));
			    serializer.endTag(null, "cullState");
			}
			
			if(rs[2] != null)
			{
			    crs = (ClearState) rs[2];
			    clCol = crs.getClearColor();
			    serializer.startTag(null, "clearState");
			    serializer.attribute(null, "clearColorR", String.valueOf(clCol[0]));
			    serializer.attribute(null, "clearColorG", String.valueOf(clCol[1]));
			    serializer.attribute(null, "clearColorB", String.valueOf(clCol[2]));
			    serializer.attribute(null, "clearColorA", String.valueOf(clCol[3]));
			    serializer.attribute(null, "clearDepth", String.valueOf(crs.getClearDepth()));
			    serializer.endTag(null, "clearState");
			}
			
			if(rs[3] != null)
			{
			    ps = (PolygonState) rs[3];
			    serializer.startTag(null, "polygonState");
			    serializer.attribute(null, "polyFrontFace", String.valueOf(ps.getPolyFrontFace()));
			    serializer.attribute(null, "polyBackFace", String.valueOf(ps.getPolyBackFace()));
			    serializer.endTag(null, "polygonState");
			}
			
			if(rs[4] != null)
			{
			    ss = (ShadeState) rs[4];
			    serializer.startTag(null, "shadeState");
			    serializer.attribute(null, "shadeModel", String.valueOf(ss.getShadingModel()));
			    serializer.endTag(null, "shadeState");
			}
			
			if(rs[5] != null)
			{
			    zs = (ZState) rs[5];
			    serializer.startTag(null, "zState");
			    serializer.attribute(null, "enable", String.valueOf(zs.isEnable()));
			    serializer.endTag(null, "zState");
			}
			
			// numTex stays 0 when the texture list is null, giving numTex="0" and no texture
			// children. A null texture slot skips the whole textureState element.
			if(rs[6] != null)
			{
			    ts = (TextureState) rs[6];
			    activeTex = ts.getActiveTexture();
			    textures = ts.getTextures();
			    if(textures != null)
			    	numTex = textures.size();
			    	
			    serializer.startTag(null, "textureState");
			    serializer.attribute(null, "enable", String.valueOf(ts.isEnable()));
			    serializer.attribute(null, "mappingMode", String.valueOf(ts.getDefaultMappings()));
			    serializer.attribute(null, "envMode", String.valueOf(ts.getEnvMode()));
			    serializer.attribute(null, "numTex", String.valueOf(numTex));
			    
				for(int i = 0; i < numTex; i++)
				{
					t = textures.get(i);
					
					serializer.startTag(null, "texture");
					// Same name derivation as at the root: the text after the last '/' with the
					// last four characters dropped.
					String drawableId = ctx.getString(t.getName());
					String drawableName = drawableId.substring(drawableId.lastIndexOf('/')+1);
					drawableName = drawableName.substring(0, drawableName.length()-4);
				    serializer.attribute(null, "name", drawableName);
				    // The active texture is flagged by identity.
				    if(t == activeTex) 
				    	serializer.attribute(null, "isActive", String.valueOf(true));
				    else
				    	serializer.attribute(null, "isActive", String.valueOf(false));
				    serializer.attribute(null, "wrapS", String.valueOf(t.getWrapS()));
				    serializer.attribute(null, "wrapT", String.valueOf(t.getWrapT()));
				    serializer.attribute(null, "magFilter", String.valueOf(t.getMagFilter()));
				    serializer.attribute(null, "minFilter", String.valueOf(t.getMinFilter()));		    
				    serializer.endTag(null, "texture");
				}
			    
			    serializer.endTag(null, "textureState");   
			    }
			
			// Fog colour is read by index 0 to 3, so it needs four components.
			if(rs[7] != null)
			{
			    fs = (FogState) rs[7];
			    fcol = fs.getColor();
			    serializer.startTag(null, "fogState");
			    serializer.attribute(null, "enable", String.valueOf(fs.isEnable()));
			    serializer.attribute(null, "fogMode", String.valueOf(fs.getFogMode()));
			    serializer.attribute(null, "fogDensity", String.valueOf(fs.getFogDensity()));
			    serializer.attribute(null, "fogStart", String.valueOf(fs.getFogStart()));
			    serializer.attribute(null, "fogEnd", String.valueOf(fs.getFogEnd()));
			    serializer.attribute(null, "fogColorR", String.valueOf(fcol[0]));
			    serializer.attribute(null, "fogColorG", String.valueOf(fcol[1]));
			    serializer.attribute(null, "fogColorB", String.valueOf(fcol[2]));
			    serializer.attribute(null, "fogColorA", String.valueOf(fcol[3]));
			    serializer.endTag(null, "fogState");
			}
			
			if(rs[8] != null)
			{
			    mss = (MultiSampleState) rs[8];
			    serializer.startTag(null, "multiSampleState");
			    serializer.attribute(null, "enable", String.valueOf(mss.isMultiSampleEnable()));
			    serializer.endTag(null, "multiSampleState");
			}
			
			if(rs[9] != null)
			{
			    hs = (HintState) rs[9];
			    serializer.startTag(null, "hintState");
			    serializer.attribute(null, "fogHint", String.valueOf(hs.getFogHint()));
			    serializer.attribute(null, "perspectiveHint", String.valueOf(hs.getPerspectiveCorrectionHint()));
			    serializer.endTag(null, "hintState");
			}
			
			if(rs[10] != null)
			{
			    as = (AlphaState) rs[10];
			    serializer.startTag(null, "alphaState");
			    serializer.attribute(null, "enableAlphaTest", String.valueOf(as.isEnableAlphaTest()));
			    serializer.attribute(null, "enableBlending", String.valueOf(as.isEnableBlending()));
			    serializer.endTag(null, "alphaState");
			}
			
			serializer.endTag(null, "renderState");
		    
		    // Bounding volumes are written exactly as for the root: shapes tested in the order
		    // sphere, ray, box, quad, and unknown shapes write nothing.
		    ArrayList<BoundingVolume> bounds = n.getBounds();
		    int numBounds = bounds.size();
		    BoundingVolume bv = null;
		    
		    serializer.startTag(null, "boundingVolume");
		    for(int i = 0; i < numBounds; i++)
		    {
		    	bv = bounds.get(i);
		    	
		    	float[] localTranslation = bv.getLocalTranslation();
		    	
			    String[] bTags = new String[bv.getTags().size()];
			    bv.getTags().toArray(bTags);
		    	
		    	// The first matching shape wins, as at the root.
		    	if(bv instanceof BSphere)
		    	{ 	    	 		    		
		    		serializer.startTag(null, "bSphere");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));	    		
		    		serializer.attribute(null, "ray", String.valueOf(((BSphere)bv).getRay()));
		    		serializer.attribute(null, "startRay", String.valueOf(((BSphere)bv).getStartRay()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
				    
				    serializer.endTag(null, "bSphere");
		    	}
		    	else if(bv instanceof BRay)
		    	{
		    		serializer.startTag(null, "bRay");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));		    			    		
		    		serializer.attribute(null, "xDirection", String.valueOf(((BRay)bv).getDirection().getX()));
		    		serializer.attribute(null, "yDirection", String.valueOf(((BRay)bv).getDirection().getY()));
		    		serializer.attribute(null, "zDirection", String.valueOf(((BRay)bv).getDirection().getZ()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
					    
					serializer.endTag(null, "bRay");
		    	}
		    	else if(bv instanceof BBox)
		    	{
		    		serializer.startTag(null, "bBox");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));		    			    		
		    		serializer.attribute(null, "xExtent", String.valueOf(((BBox)bv).getXExtent()));
		    		serializer.attribute(null, "yExtent", String.valueOf(((BBox)bv).getYExtent()));
		    		serializer.attribute(null, "zExtent", String.valueOf(((BBox)bv).getZExtent()));
		    		serializer.attribute(null, "startXExtent", String.valueOf(((BBox)bv).getStartXExtent()));
		    		serializer.attribute(null, "startYExtent", String.valueOf(((BBox)bv).getStartYExtent()));
		    		serializer.attribute(null, "startZExtent", String.valueOf(((BBox)bv).getStartZExtent()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
					    
					serializer.endTag(null, "bBox");
		    	}
		    	else if(bv instanceof BQuad)
		    	{
		    		serializer.startTag(null, "bQuad");
		    		serializer.attribute(null, "type", String.valueOf(bv.getType()));
		    		serializer.attribute(null, "name", String.valueOf(bv.getName()));
		    		serializer.attribute(null, "showMode", String.valueOf(bv.getShowMode()));
		    		serializer.attribute(null, "selected", String.valueOf(bv.isSelected()));
		    		serializer.attribute(null, "localTranslationX", String.valueOf(localTranslation[0]));
		    		serializer.attribute(null, "localTranslationY", String.valueOf(localTranslation[1]));
		    		serializer.attribute(null, "localTranslationZ", String.valueOf(localTranslation[2]));		    		
		    		serializer.attribute(null, "xExtent", String.valueOf(((BQuad)bv).getXExtent()));
		    		serializer.attribute(null, "yExtent", String.valueOf(((BQuad)bv).getYExtent()));
		    		serializer.attribute(null, "startXExtent", String.valueOf(((BQuad)bv).getStartXExtent()));
		    		serializer.attribute(null, "startYExtent", String.valueOf(((BQuad)bv).getStartYExtent()));
		    		serializer.attribute(null, "numTag", String.valueOf(bTags.length));
		    		
				    for(int k = 0; k < bTags.length; k++)
				    {
						serializer.startTag(null, "boundTag");
						serializer.attribute(null, "name", bTags[k]);
						serializer.attribute(null, "value", bv.getTagValue(bTags[k]));		    
					    serializer.endTag(null, "boundTag");
				    }
					    
					serializer.endTag(null, "bQuad");
		    	}
		    }
		    serializer.endTag(null, "boundingVolume");
		    
		    // Recursing here nests each child's node element inside this one. The call stack grows
		    // by one frame per level of the graph.
		    ArrayList<Node> child = n.getChildren();  

			int numChild = child.size();
			for(int i = 0; i < numChild; i++)
			{
				writeNode(child.get(i));
			}
		    // Closed after all children have been written, so a child's element ends before its
		    // parent's element does.
		    serializer.endTag(null, "node");
		}
		catch (Exception e)
		{
			// A failure inside a nested call arrives here already wrapped, and each enclosing
			// level wraps it again. For example, an error two levels below a root child reaches
			// the caller of writeXmlFile inside four RuntimeException layers.
			throw new RuntimeException(e);
		}
	}
}
