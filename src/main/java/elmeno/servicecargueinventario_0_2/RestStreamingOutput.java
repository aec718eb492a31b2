/*
 * Runs the job's request loop once per call and writes its result straight to the response stream,
 * using a fresh map that carries the stream, the request and the job context.
 */
package elmeno.servicecargueinventario_0_2;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class RestStreamingOutput implements StreamingOutput
{
    final ServiceCargueInventario.RestServiceProviderImpl4TalendJob outer;

    private final Map request;

    RestStreamingOutput(ServiceCargueInventario.RestServiceProviderImpl4TalendJob outer, Map map)
    {
        this.outer = outer;
        this.request = map;
    }

    public void write(OutputStream output) {
        Map<String, Object> globalMap = new HashMap<>();
        try {
            globalMap.put("restResponseStream", output);
            globalMap.put("restRequest", this.request);
            // The context has to be in the map before the loop runs, since the loop reads
            // everything from it.
            this.outer.populateRequestWithJobContext(globalMap, this.outer.job);

            this.outer.job.tRESTRequest_1_LoopProcess(globalMap);

            // Append the closing part of a wrapped response, if the job produced one
            if (globalMap.containsKey("restResponseWrappingClosure")) {
                output.write(((String) globalMap.get("restResponseWrappingClosure")).getBytes());
            }
        } catch (Throwable ex) {
            ex.printStackTrace();

            // Any failure, errors included, reaches the client as HTTP 500.
            throw new WebApplicationException(ex, 500);
        } finally {
            // Runs on success and failure alike, so connections placed in the map get closed.
            this.outer.closePassedDataSourceConnections(globalMap);
        }
    }
}
