import com.telmerex.mobile.sdk.command.AccessController;
import com.telmerex.mobile.sdk.command.AccessRequest;
import com.telmerex.mobile.sdk.core.FileName;
import com.telmerex.mobile.sdk.filewrite.FileWriteCommand;
import com.telmerex.mobile.sdk.key.KeyInfo;
import com.telmerex.mobile.sdk.storage.FileEntry;
import com.telmerex.mobile.sdk.storage.FileStorage;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * The library call FileWriteCommand.writeFile: one 8-byte file that read-write keys may write,
 * a write of three bytes at offset 4, then the same write again with the precondition it held
 * before the first one, which is refused.
 * Run: mvn -q test -Dtest=FileWriteExample
 */
public class FileWriteExample {
   @Test
   public void run() throws Exception {
      FileStorage fs = new FileStorage();
      FileEntry file = fs.create(new FileName(1, 2), 8);
      AccessController auth = new AccessController();
      auth.grant(new FileName(1, 2), KeyInfo.KeyType.eLC_KeyType_RW);
      JSONObject request = new JSONObject("{\"fileName\": {\"appId\": 1, \"fileId\": 2},"
            + " \"data\": \"AQID\", \"dataOffset\": 4, \"precondition\": \"AAAAAA==\"}");
      System.out.println("request  " + request);
      System.out.println("response " + FileWriteCommand.writeFile(request, fs, auth, new AccessRequest()));
      System.out.println("file     " + Arrays.toString(file.getData()));
      System.out.println("response " + FileWriteCommand.writeFile(request, fs, auth, new AccessRequest()));
   }
}
