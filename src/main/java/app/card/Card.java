/*
 * Holds one card: an int id, the paths of its front and back images, and a name, all three strings
 * required non-null by the constructor. writeToParcel writes id, front, back, name, and
 * CardCreator reads them back in that same order, so the two must change together. equals and
 * hashCode cover all four fields.
 */
package app.card;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class Card implements Parcelable {

	public String frontImagePath;

	public String backImagePath;

	public String name;
	public int id;

	public void writeToParcel(Parcel parcel, int i) {
		if(parcel != null) {
			parcel.writeInt(this.id);
			parcel.writeString(this.frontImagePath);
			parcel.writeString(this.backImagePath);
			parcel.writeString(this.name);
			return;
		}
		Intrinsics.checkNotNullParameter(null, "parcel");
		throw null;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Two cards are equal only when the id and all three strings match, and Intrinsics.areEqual
	 * counts two nulls as equal.
	 */
	public boolean equals(Object obj) {
		if(this != obj) {
			if(obj instanceof Card) {
				Card other = (Card) obj;
				if(this.id == other.id) {
					String front = this.frontImagePath;
					String otherFront = other.frontImagePath;
					if(Intrinsics.areEqual(front, otherFront)) {
						String back = this.backImagePath;
						String otherBack = other.backImagePath;
						if(Intrinsics.areEqual(back, otherBack)) {
							String ownName = this.name;
							String otherName = other.name;
							if(Intrinsics.areEqual(ownName, otherName)) {
								return true;
							}
						}
					}
				}
			}
			return false;
		}
		return true;
	}

	public int hashCode() {
		int hashCode = Integer.hashCode(this.id);
		// Each step multiplies by 31 and adds the next field's hash, with null counted as 0, over
		// the same fields that equals compares.
		hashCode = 31 * hashCode + (this.frontImagePath != null ? this.frontImagePath.hashCode() : 0);
		hashCode = 31 * hashCode + (this.backImagePath != null ? this.backImagePath.hashCode() : 0);
		hashCode = 31 * hashCode + (this.name != null ? this.name.hashCode() : 0);
		return hashCode;
	}

	public String toString() {
		StringBuilder q = new StringBuilder("Card(id=");
		q.append(this.id);
		q.append(", frontImagePath=");
		q.append(this.frontImagePath);
		q.append(", backImagePath=");
		q.append(this.backImagePath);
		q.append(", name=");
		q.append(this.name);
		q.append(")");
		return q.toString();
	}

	public final static class CardCreator implements Creator<Card> {

		@Override
		public final Card createFromParcel(final Parcel in) {
			if(in == null) {
				Intrinsics.checkNotNullParameter(null, "in");
				throw null;
			}
			// Java evaluates arguments left to right, so these reads follow the write order, and a
			// null string read back makes the constructor throw.
			return new Card(in.readInt(), in.readString(), in.readString(), in.readString());
		}

		@Override
		public final Card[] newArray(final int size) {
			return new Card[size];
		}
	}

	public Card(int id, String frontImagePath, String backImagePath, String name) {
		super();
		if(frontImagePath == null) {
			Intrinsics.checkNotNullParameter(null, "frontImagePath");
			throw null;
		}
		if(backImagePath == null) {
			Intrinsics.checkNotNullParameter(null, "backImagePath");
			throw null;
		}
		if(name == null) {
			Intrinsics.checkNotNullParameter(null, "name");
			throw null;
		}
		this.id = id;
		this.frontImagePath = frontImagePath;
		this.backImagePath = backImagePath;
		this.name = name;
	}

	static {
		// Android finds a Parcelable type's creator through a public static CREATOR field, which
		// is set here once when the class loads.
		CREATOR = new CardCreator();
	}

	public static final Creator CREATOR;
}
