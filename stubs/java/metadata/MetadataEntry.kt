// Stand-in for the media3 muxer metadata entry type.
package metadata

interface MetadataEntry
