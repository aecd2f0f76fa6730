/*
 * Adds a color-enhancement call to the Baidu image-processing client, built with the same request
 * steps that the inherited client provides.
 */
package baidu.aip.imageprocess;

import com.baidu.aip.error.AipError;
import com.baidu.aip.http.AipRequest;
import com.baidu.aip.imageprocess.AipImageProcess;
import com.baidu.aip.util.Base64Util;
import com.baidu.aip.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class AipImageProcessExtend extends AipImageProcess {
    public AipImageProcessExtend(String appId, String apiKey, String secretKey) {
        super(appId, apiKey, secretKey);
    }

    /**
     * 色彩增强
     */
    public JSONObject colorEnhance(byte[] image, HashMap<String, String> options) {
        // preOperation prepares the request. The Base64 image and any options are added, the
        // endpoint is set, and postOperation finishes it before requestServer sends it and returns
        // the parsed reply.
        AipRequest request = new AipRequest();
        preOperation(request);
        request.addBody("image", Base64Util.encode(image));

        if (options != null) {
            request.addBody(options);
        }

        request.setUri("https://aip.baidubce.com/rest/2.0/image-process/v1/color_enhance");
        postOperation(request);
        return requestServer(request);
    }

    /**
     * 色彩增强
     */
    public JSONObject colorEnhance(String imagePath, HashMap<String, String> options) {
        // A file that cannot be read yields the SDK's image-read error as a JSON result instead of
        // an exception, so this overload always returns a JSONObject.
        try {
            return this.colorEnhance(Util.readFileByBytes(imagePath), options);
        } catch (IOException e) {
            e.printStackTrace();
            return AipError.IMAGE_READ_ERROR.toJsonResult();
        }
    }
}
