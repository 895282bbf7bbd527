/*
 * Files serves the FilesAPI calls for uploading, fetching and checking the consistency of blocks
 * as a network client. As shown, none of its methods use the fields or the network: putRequest
 * returns 0, get returns null, and the other three methods only print a message to standard error.
 */
package files;

import edu.garvenex.garlanet.connection.NetworkClient;
import edu.garvenex.garlanet.files.SecureBlock;

import java.util.List;

import security.managers.UserManager;

public class Files extends NetworkClient implements FilesAPI {

    UserManager manager;

    private double percentage_replicas_to_send; // Percentage of replicas to send

    private double quorum_confirmation;         // Percentage of replica_sets after which the returning confirmation will be sent

    private int num_min_repositories;           // Minimum number of repositories


    /**
     * Returns 0 for any upload id and block count.
     */
    @Override
    public long putRequest(long upload_id, int num_blocks) {
        return 0;
    }

    @Override
    public void putReserve(long upload_id, List<Long> list_block_ids, long first_timestamp){
        System.err.println("ERRRRRRRRROR: \tFilesAPI: remove void and uncomment return type !!!!");
    }

    @Override
    public void putApply(SecureBlock secure_block){
        System.err.println("ERRRRRRRRROR: \tFilesAPI: remove void and uncomment return type !!!!");
    }



    @Override
    public SecureBlock get(long block_id) {
        return null;
    }

    @Override
    public void consistencySession(long timestamp, List<Long> list_blocks_not_received){
        System.err.println("ERRRRRRRRROR: \tFilesAPI: remove void and uncomment return type !!!!");
    }
}
