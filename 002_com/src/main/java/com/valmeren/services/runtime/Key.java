package com.valmeren.services.runtime;

import com.valmeren.services.guid.Guid;

/**
 * The key is used by the Registry to lookup factories
 * that should be used given a Guid, a Component Id and a
 * Tag. (To differentiate between different instances of
 * the same factory).
 */
class Key {
	Guid guid;
	String id;
	String tag;
	int hash = 0;
	private static final int NONE = -1;
	private static final int GUID_ONLY = 0;
	private static final int ID_AND_TAG = 1;
	private static final int ID_ONLY = 2;
	private static final int TAG_ONLY = 3;
	/**
	 * One field decides equality, chosen by this key: guid if set, else id and tag together, else
	 * id, else tag. A guid key ignores id and tag. A key with all three null stays NONE, hashes to
	 * 0 and equals only itself.
	 */
	int comparisonMode = NONE;

	public String toString() {
		return "Key[Guid-" + guid + ",Id-" + id + ",Tag-" + tag + "]";
	}

	Key(Guid aGuid, IComponentId aId, String aTag) {
		guid = aGuid;
		id = aId == null ? null : aId.getIdentifier();
		tag = aTag;

		if (guid != null) {
			comparisonMode = GUID_ONLY;
			hash = guid.hashCode();
		} else if (id != null && tag != null) {
			comparisonMode = ID_AND_TAG;
			hash = id.hashCode() + tag.hashCode();
		} else if (id != null) {
			comparisonMode = ID_ONLY;
			hash = id.hashCode();
		} else if (tag != null) {
			comparisonMode = TAG_ONLY;
			hash = tag.hashCode();
		}
	}

	public int hashCode() {
		return hash;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!(obj instanceof Key)) {
			return false;
		}

		Key keyObj = (Key) obj;

		switch (comparisonMode) {
		case GUID_ONLY:
			return guid.equals(keyObj.guid);

		case ID_AND_TAG:
			return (id.equals(keyObj.id) && tag.equals(keyObj.tag));

		case ID_ONLY:
			return (id.equals(keyObj.id));

		case TAG_ONLY:
			return (tag.equals(keyObj.tag));

		default:
			return false;
		}
	}
}
