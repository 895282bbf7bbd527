package files;

import edu.garvenex.garlanet.files.SecureBlock;

import java.util.List;

/**
 * API Services Interface of performing data at the Public Cloud Storage abstraction layer.
 *
 */
public interface FilesAPI {


	/**
	 This upload (PUT) service method requests an upload of the given number of blocks.
	 */
	long putRequest(long upload_id, int num_blocks);
	
	/**
	 This upload (PUT) service method asks for reserving space for the blocks of an upload.
	 */
	void putReserve(long upload_id, List<Long> list_block_ids, long first_timestamp);


    /**
     This upload (PUT) service method sends a block to be hosted.
     */
    void putApply(SecureBlock secure_block);


    /**
     * This service method gets the block stored under block_id.
     */
    SecureBlock get(long block_id);

	
	/**
	 This service method requests to start a consistency session for a list of block ids.
	 */
    void consistencySession(long timestamp, List<Long> list_blocks_not_received);


}
