/*
 * A style whose background is one of four coloured nine-patch boxes, chosen by an integer type.
 * The type is stored in a Parcel after the base fields.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

public class TnkStyle$TagBoxStyle extends TnkStyle
{

   int type;

   public TnkStyle$TagBoxStyle( int type)
   {
      super( '\0');
      this.type = 0;
      this.type = type;
   }

   public TnkStyle$TagBoxStyle( Parcel parcel)
   {
      super( parcel, '\0');
      this.type = 0;
      this.type = parcel.readInt();
   }

   @Override
   protected final Drawable getBackgroundDrawable( Context context)
   {
      // Types 0 to 3 map to green, orange, blue and grey. Any other type gives null, which leaves
      // the view's background untouched.
      switch( this.type )
      {
         case 0:
            return getGreenBox( context);
         case 1:
            return getOrangeBox( context);
         case 2:
            return getBlueBox( context);
         case 3:
            return getGreyBox( context);
         default:
            return null;
      }
   }

   @Override
   public void writeToParcel( Parcel parcel, int flags)
   {
      // The base fields go first and the type last, the same order the Parcel constructor reads
      // them back.
      super.writeToParcel( parcel, 0);
      parcel.writeInt( this.type);
   }

}
