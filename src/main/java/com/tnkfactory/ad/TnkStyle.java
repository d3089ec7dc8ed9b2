/*
 * Styles views by background and text settings, where a value of zero means unset and text
 * settings fall back along a parent chain. Box and list backgrounds are nine-patch images loaded
 * from classpath resources. Those images are decoded lazily, cached in static fields and a
 * path-keyed bitmap map, and shared by all callers. Subclasses supply their own drawable by
 * overriding getBackgroundDrawable. The four int fields are written to and read from a Parcel in a
 * fixed order.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class TnkStyle
{

   public static TnkStyle$AdWallStyle AdWall;
   private static Rect boxPadding; /* 비트맵 박스 상하좌우 크기 */
   private static Drawable blueBoxBackground;
   /**
    * Maps resource path to decoded Bitmap so each image is decoded once. A null result is stored
    * too, but get treats it as missing, so the decode is retried.
    */
   private static Map bitmapCache;
   private static final int[] FOCUSED_STATE;
   private static Drawable greenBoxBackground;
   private static Drawable greyBoxBackground;
   private static Rect listItemPadding; /* 비트맵 박스 상하좌우 크기 */
   private static Drawable listHeaderBackground;
   private static final int[] NORMAL_STATE;
   private static Drawable orangeBoxBackground;
   private static final int[] PRESSED_STATE;
   public int background;
   public int backgroundColor;
   public TnkStyle parent;
   public int textColor; /* 텍스트 색상 */
   public int textSize;

   static
   {
      TnkStyle.AdWall = new TnkStyle$AdWallStyle();
      PRESSED_STATE = new int[] { 16842919 };
      FOCUSED_STATE = new int[] { 16842908 };
      // An empty state set matches any state, so it must be added last to a StateListDrawable, as
      // createListItemBackground does.
      NORMAL_STATE = new int[0];
      listItemPadding = null;
      listHeaderBackground = null;
      boxPadding = null;
      greenBoxBackground = null;
      orangeBoxBackground = null;
      blueBoxBackground = null;
      greyBoxBackground = null;
      bitmapCache = new HashMap();
   }

   TnkStyle()
   {
      this.parent = null;
      this.background = 0;
      this.backgroundColor = 0;
      this.textColor = 0;
      this.textSize = 0;
   }

   TnkStyle( char unused)
   {
      this();
   }

   /**
    * The read order must match writeToParcel. The parent is not stored, so it stays null here.
    */
   TnkStyle( Parcel parcel)
   {
      this.background = parcel.readInt();
      this.backgroundColor = parcel.readInt();
      this.textColor = parcel.readInt();
      this.textSize = parcel.readInt();
   }

   TnkStyle( Parcel parcel, char unused)
   {
      this( parcel);
   }

   private static Rect getBoxPadding( Context context)
   {
      if( boxPadding == null )
      {
         // The padding is scaled from density-independent sizes and computed only once, using the
         // first caller's scale. For example, scale 2.0 gives 12 px left and right and 4 px top
         // and bottom.
         float scale = DisplayScaler.getInstance( context).getScreenInfo().scale;
         int horizontal = (int)( scale * 6.0F);
         int vertical = (int)( 2.0F * scale);
         boxPadding = new Rect( horizontal, vertical, horizontal, vertical);
      }

      return boxPadding;
   }

   /**
    * Each box getter caches its drawable, so every view using the same colour gets the same
    * Drawable instance.
    */
   protected static Drawable getBlueBox( Context context)
   {
      if( blueBoxBackground == null )
         blueBoxBackground = loadNinePatch( context, "com/tnkfactory/res/blue_box.9.png", getBoxPadding( context));

      return blueBoxBackground;
   }

   protected static Drawable getGreenBox( Context context)
   {
      if( greenBoxBackground == null )
         greenBoxBackground = loadNinePatch( context, "com/tnkfactory/res/green_box.9.png", getBoxPadding( context));

      return greenBoxBackground;
   }

   protected static Drawable getGreyBox( Context context)
   {
      if( greyBoxBackground == null )
         greyBoxBackground = loadNinePatch( context, "com/tnkfactory/res/grey_box.9.png", getBoxPadding( context));

      return greyBoxBackground;
   }

   protected static Drawable getOrangeBox( Context context)
   {
      if( orangeBoxBackground == null )
         orangeBoxBackground = loadNinePatch( context, "com/tnkfactory/res/orange_box.9.png", getBoxPadding( context));

      return orangeBoxBackground;
   }

   private static Drawable loadNinePatch( Context context, String path, Rect padding)
   {
      Bitmap bitmap = (Bitmap)bitmapCache.get( path);
      if( bitmap == null )
      {
         bitmap = BitmapFactory.decodeStream( context.getClassLoader().getResourceAsStream( path));
         bitmapCache.put( path, bitmap);
      }

      if( bitmap != null )
      {
         // The nine-patch chunk comes from the decoded bitmap itself.
         byte[] chunk = bitmap.getNinePatchChunk();
         return new NinePatchDrawable( bitmap, chunk, padding, (String)null);
      }
      else
      {
         return null;
      }
   }

   /**
    * The base style has no drawable, so its background falls through to nothing unless a subclass
    * overrides this.
    */
   protected Drawable getBackgroundDrawable( Context context)
   {
      return null;
   }

   protected final void applyStyle( View view)
   {
      // Precedence is resource id first, then colour, then the subclass drawable. The drawable is
      // used only when both of the others are zero.
      if( this.background != 0 )
         view.setBackgroundResource( this.background);
      else
      {
         if( this.backgroundColor != 0 )
            view.setBackgroundColor( this.backgroundColor);
         else
         {
            Context context = view.getContext();
            if( this.getBackgroundDrawable( context) != null )
               view.setBackgroundDrawable( this.getBackgroundDrawable( context));
         }
      }

      if( view instanceof TextView )
      {
         TextView textView = (TextView)view;

         // walk up the parent chain until a style defines the value or the root is reached
         TnkStyle style;
         // Stops at the first style with a nonzero colour, or at the root. For example, a child
         // with 0 under a parent with 0xFF000000 gets the parent's colour. If every style has 0,
         // the root's 0 is applied as is.
         for( style = this; style.parent != null && style.textColor == 0; style = style.parent)
         {
         }
         textView.setTextColor( style.textColor);

         style = this;

         // Size uses <= 0 as unset, unlike colour, which checks only for 0. The value passed to
         // setTextSize is in the default sp unit.
         while( style.parent != null && style.textSize <= 0 )
         {
            style = style.parent;
         }
         textView.setTextSize( (float)style.textSize);
      }

   }

   protected static Drawable createListHeaderBackground( Context context)
   {
      if( listHeaderBackground == null )
      {
         // The header bitmap bypasses bitmapCache and is decoded only once, through the static
         // field.
         Bitmap bitmap = BitmapFactory.decodeStream( context.getClassLoader().getResourceAsStream( "com/tnkfactory/res/list_header_bg.png"));
         listHeaderBackground = new BitmapDrawable( bitmap);
      }

      return listHeaderBackground;
   }

   protected static Drawable createListItemBackground( Context context)
   {
      if( listItemPadding == null )
      {
         float scale = DisplayScaler.getInstance( context).getScreenInfo().scale;
         // Scales 17 by 14 dp padding. For example, scale 1.5 gives 25 px left and right and 21 px
         // top and bottom.
         listItemPadding = new Rect( (int)( 17.0F * scale), (int)( 14.0F * scale), (int)( 17.0F * scale), (int)( 14.0F * scale));
      }

      // A new StateListDrawable is built on every call. Its bitmaps come from the cache, and the
      // pressed and focused states share the same image.
      StateListDrawable drawable = new StateListDrawable();
      drawable.addState( PRESSED_STATE, loadNinePatch( context, "com/tnkfactory/res/list_item_down.9.png", listItemPadding));
      drawable.addState( FOCUSED_STATE, loadNinePatch( context, "com/tnkfactory/res/list_item_down.9.png", listItemPadding));
      drawable.addState( NORMAL_STATE, loadNinePatch( context, "com/tnkfactory/res/list_item_normal.9.png", listItemPadding));
      return drawable;
   }

   /**
    * The parent chain is not written. Subclasses append their own fields after these four.
    */
   public void writeToParcel( Parcel parcel, int flags)
   {
      parcel.writeInt( this.background);
      parcel.writeInt( this.backgroundColor);
      parcel.writeInt( this.textColor);
      parcel.writeInt( this.textSize);
   }

}
