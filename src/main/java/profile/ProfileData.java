/*
 * Holds a user profile in two separately versioned sections: one for friends (id, names, photo)
 * and one private (email, a table of Long keys to Pair values, a card byte array). Each section
 * has its own int timestamp, which starts at Integer.MIN_VALUE and moves forward through the
 * increase methods. The equality checks compare only these timestamps, so a content change goes
 * unnoticed until the matching timestamp is advanced. modify merges a partial update field by
 * field and treats null and Long.MIN_VALUE as "leave unchanged".
 */
package profile;

import edu.garvenex.garlanet.utils.Pair;

import java.io.Serializable;
import java.util.Hashtable;

public class ProfileData implements Serializable {
	
	private static final long serialVersionUID = -8541464633094457775L;
	
	private ProfileFriendsData	friendsData;
	private int 				friendsTimeStamp;

	private ProfilePrivateData	privateData;
	private int 				privateTimeStamp;
	
	/**
	 * A non-static inner class: instances are created through an enclosing profile (outer.new
	 * ProfileFriendsData()) and keep a reference to it, so serializing one also serializes that
	 * profile.
	 */
	public class ProfileFriendsData implements Serializable {
		
		private static final long serialVersionUID = 242963036043477651L;
		
		private Long		userId;
		private String		username;
		private String		fullname;
		private String	  	photo_extention;
		private byte[]    	photo_bytes;
		
		public ProfileFriendsData() {
			// Long.MIN_VALUE marks the id as unset, and modify skips copying an id equal to it.
			this.userId = Long.MIN_VALUE;
			this.username = null;
			this.fullname = null;
			this.photo_extention = null;
			this.photo_bytes = null;
		}
		
		public long getUserId() {
			return userId;
		}
		
		public void setUserId(long userId) {
			this.userId = userId;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getFullname() {
			return fullname;
		}

		public void setFullname(String fullname) {
			this.fullname = fullname;
		}

		public String getPhotoExtention() {
			return photo_extention;
		}

		public void setPhotoExtention(String photo_extention) {
			this.photo_extention = photo_extention;
		}
		
		public byte[] getPhotoBytes() {
			return photo_bytes;
		}

		public void setPhotoBytes(byte[] photo_bytes) {
			this.photo_bytes = photo_bytes;
		}

	}
	
	public class ProfilePrivateData implements Serializable {
		
		private static final long serialVersionUID = 7013642592920850583L;
		
		private String						email; 
		/**
		 * The constructor sets an empty table, and modify treats an empty table as "no update".
		 */
		private Hashtable<Long, Pair<Long, byte[]>> following2;
		private byte[] 						addFriendCard;
		
		public ProfilePrivateData() {
			this.email 					= null;
			this.following2 			= new Hashtable<Long, Pair<Long, byte[]>>();
			this.addFriendCard 			= null;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public Hashtable<Long, Pair<Long, byte[]>> getFollowing2() {
			return following2;
		}

		public void setFollowing2(Hashtable<Long, Pair<Long, byte[]>> following2) {
			this.following2 = following2;
		}

		public byte[] getAddFriendCard() {
			return addFriendCard;
		}

		public void setAddFriendCard(byte[] addFriendCard) {
			this.addFriendCard = addFriendCard;
		}
		
	}
	
	/**
	 * Both sections start absent, so isEmpty is true until setPrivateData fills the private
	 * section.
	 */
	public ProfileData() {
		this.friendsData = null;
		this.privateData = null;
		this.friendsTimeStamp = Integer.MIN_VALUE;
		this.privateTimeStamp = Integer.MIN_VALUE;
	}
	
	/**
	 * Shallow copy: the new profile shares the same section objects as the source, so a field
	 * changed inside either section is seen through both. Only the timestamps are independent.
	 */
	public ProfileData(ProfileData profile_data) {
		this.friendsData = profile_data.getFriendsData(); 
		this.privateData = profile_data.getPrivateData();
		this.friendsTimeStamp = profile_data.getFriendsTimeStamp();
		this.privateTimeStamp = profile_data.getPrivateTimeStamp();
	}
	
	/**
	 * Both sections must exist on this profile and on new_data, or a NullPointerException follows.
	 * A field overrides only when set: non-null strings and arrays, an id other than
	 * Long.MIN_VALUE, or a non-empty following2 table, which is stored by reference. Timestamps
	 * are left alone, so the caller advances them.
	 */
	public void modify(ProfileData new_data) {
		if ( new_data.getFriendsData().getFullname() != null )
			this.friendsData.setFullname(new_data.getFriendsData().getFullname());
		if ( new_data.getFriendsData().getUsername() != null )
			this.friendsData.setUsername(new_data.getFriendsData().getUsername());
		if ( new_data.getFriendsData().getPhotoExtention() != null )
			this.friendsData.setPhotoExtention(new_data.getFriendsData().getPhotoExtention());
		if ( new_data.getFriendsData().getPhotoBytes() != null )
			this.friendsData.setPhotoBytes(new_data.getFriendsData().getPhotoBytes());
		if ( new_data.getFriendsData().getUserId() != Long.MIN_VALUE )
			this.friendsData.setUserId(new_data.getFriendsData().getUserId());

		if ( new_data.getPrivateData().getAddFriendCard() != null )
			this.privateData.setAddFriendCard(new_data.getPrivateData().getAddFriendCard());
		if ( new_data.getPrivateData().getEmail() != null )
			this.privateData.setEmail(new_data.getPrivateData().getEmail());
		
		if ( !new_data.getPrivateData().getFollowing2().isEmpty() )
			this.privateData.setFollowing2( new_data.getPrivateData().getFollowing2() );
	}
	
	/**
	 * The friends section plays no part here.
	 */
	public boolean isEmpty() {
		return !containsPrivateData();
	}
	
	@Override
	public String toString() {
		return "ProfileData [friendsTimeStamp=" + friendsTimeStamp + ", privateTimeStamp=" + privateTimeStamp + "]";
	}


	public ProfileFriendsData getFriendsData() {
		return this.friendsData;
	}

	public void setFriendsData(ProfileFriendsData friendsData) {
		this.friendsData = friendsData;
	}

	public int getFriendsTimeStamp() {
		return this.friendsTimeStamp;
	}

	public void setFriendsTimeStamp(int friendsTimeStamp) {
		this.friendsTimeStamp = friendsTimeStamp;
	}
	
	/**
	 * Synchronized so that concurrent calls on one profile do not lose increments. Any value below
	 * the floor Integer.MIN_VALUE + 1000, including the initial value, jumps to that floor: the
	 * first call returns -2147482648 and the next returns -2147482647.
	 */
	synchronized public int increaseFriendsTimeStamp() {
		if ( this.friendsTimeStamp < (Integer.MIN_VALUE + 1000) )
			// We need to restart the counter
			this.friendsTimeStamp = (Integer.MIN_VALUE + 1000);
		else
			this.friendsTimeStamp++;
		return this.friendsTimeStamp;
	}
	
	public boolean containsFriendsData() {
		return this.friendsData != null;
	}
	
	public ProfilePrivateData getPrivateData() {
		return this.privateData;
	}

	public void setPrivateData(ProfilePrivateData privateData) {
		this.privateData = privateData;
	}

	public int getPrivateTimeStamp() {
		return privateTimeStamp;
	}

	public void setPrivateTimeStamp(int privateTimeStamp) {
		this.privateTimeStamp = privateTimeStamp;
	}
	
	/**
	 * Uses the same floor-then-increment rule as increaseFriendsTimeStamp.
	 */
	synchronized public int increasePrivateTimeStamp() {
		if ( this.privateTimeStamp < (Integer.MIN_VALUE + 1000) )
			// We need to restart the counter
			this.privateTimeStamp = (Integer.MIN_VALUE + 1000);
		else
			this.privateTimeStamp++;
		return this.privateTimeStamp;
	}
	
	public boolean containsPrivateData() {
		return this.privateData != null;
	}

	/**
	 * Compares timestamps only: two profiles with different private contents but equal timestamps
	 * count as equal.
	 */
	public boolean isPrivateDataEqual(ProfileData profile_data_other)
	{
		// Get the other profile timestamps
		int _privateTimeStamp = profile_data_other.getPrivateTimeStamp();
		
		// Compare private timestamps
		if ( this.privateTimeStamp == _privateTimeStamp )
			// TIMESTAMPS ARE EQUAL!!
			return true;
		else
			return false;
	}

	public boolean isFriendsDataEqual(ProfileData profile_data_other)
	{
		// Get the other profile timestamps
		int _friendsTimeStamp = profile_data_other.getFriendsTimeStamp();
		
		// Compare friends timestamps
		if ( this.friendsTimeStamp == _friendsTimeStamp )
			// TIMESTAMPS ARE EQUAL!!
			return true;
		else
			return false;
	}
	
	/**
	 * Delegates to the friends section, so it throws NullPointerException when that section is
	 * absent.
	 */
	public String getUsername() {
		return getFriendsData().getUsername();
	}
	
	public String getFullname() {
		return getFriendsData().getFullname();
	}
}
