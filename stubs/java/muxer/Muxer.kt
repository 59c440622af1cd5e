// Stand-in for media3 muxer metadata entries.
package muxer

import metadata.MetadataEntry

class OrientationData(orientation: Int) : MetadataEntry

class LocationData : MetadataEntry

class TimestampData(creation: Long, modification: Long) : MetadataEntry

class MdtaEntry : MetadataEntry
