/*
 * Represents one discovered Milestone camera: it is a camera id that carries a discovery name, a
 * camera icon and the database types it can create. Matching against existing database entries
 * compares camera ids without regard to case, and any other id type is left to the superclass.
 */
package com.tridium.milestone.discover;

import com.tridium.ddf.discover.BIDdfDiscoveryIcon;
import com.tridium.ddf.discover.BIDdfDiscoveryLeaf;
import com.tridium.ddf.identify.BDdfIdParams;
import com.tridium.milestone.BMilestoneCamera;
import com.tridium.milestone.identify.BMilestoneCameraId;

import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMilestoneCameraDiscoveryLeaf
  extends BMilestoneCameraId
  implements BIDdfDiscoveryIcon, BIDdfDiscoveryLeaf
{
   /**
    * The single allowed database type means a discovered camera can only be added as a
    * BMilestoneCamera.
    */
   public static final TypeInfo[] VALID_DB_TYPES = new TypeInfo[]
   {
       BMilestoneCamera.TYPE.getTypeInfo()
   };

   public TypeInfo[] getValidDatabaseTypes() { return VALID_DB_TYPES; }

   public BMilestoneCameraDiscoveryLeaf() {}

   /**
    * The description is escaped so that it can be used as a slot name, since a description may
    * hold characters that slot names do not allow.
    */
   public String getDiscoveryName() { return SlotPath.escape(getDescription()); }

   public static final BIcon DISCOVERY_CAMERA_ICON = BIcon.make("module://videoDriver/icons/camera.png");
   public BImage getDiscoveryIcon() { return BImage.make(DISCOVERY_CAMERA_ICON); }


   /**
    * For another camera id, the ids are compared ignoring case, so "Cam1" and "CAM1" count as the
    * same existing camera. Id parameters of other types fall back to the superclass check.
    */
   public boolean isExisting(BDdfIdParams params, Context cx)
   {
      if (params instanceof BMilestoneCameraId)
      {
        String otherCameraId = ((BMilestoneCameraId)params).getCameraId();
        String ownCameraId = getCameraId();

        return ownCameraId.equalsIgnoreCase(otherCameraId);
      }
      else
      {
        return super.isExisting(params, cx);
      }
   }

   public static final Type TYPE = Sys.loadType(BMilestoneCameraDiscoveryLeaf.class);

   public Type getType() { return TYPE; }
}
