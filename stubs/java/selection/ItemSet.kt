// Stand-in for a selection item set (its count only).
package selection

class ItemSet(val count: Int)
