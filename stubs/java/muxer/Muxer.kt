// Stand-in for media3 muxer metadata entries.
package muxer

import metadata.MetadataEntry

class OrientationData(val orientation: Int) : MetadataEntry

class LocationData : MetadataEntry

class TimestampData(val creation: Long, val modification: Long) : MetadataEntry

class MdtaEntry : MetadataEntry
