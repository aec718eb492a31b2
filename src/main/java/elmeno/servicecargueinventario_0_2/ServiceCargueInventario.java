/*
 * Serves POST loads of "item;quantity" and adds each one to a running stock total. Request state
 * passes through a globalMap, so populateRequestWithJobContext must store "inventario" before the
 * loop process reads it along with the body and the response stream.
 */
package elmeno.servicecargueinventario_0_2;

import java.io.OutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;

public class ServiceCargueInventario
{
    final Map<String, Integer> inventario = new HashMap<>();

    /**
     * Splits the body on ";" and adds field 1 to the stock of field 0. For example, "A1;5" over a
     * stock of 3 writes {"A1":8 and leaves "}" as the closure. A missing ";" or a non-numeric
     * quantity throws.
     */
    synchronized void tRESTRequest_1_LoopProcess(Map<String, Object> globalMap) throws Exception {
        String[] item = ((String) ((Map) globalMap.get("restRequest")).get("body")).split(";");
        Map<String, Integer> stock = (Map<String, Integer>) globalMap.get("inventario");
        int total = stock.merge(item[0], Integer.parseInt(item[1]), Integer::sum);
        ((OutputStream) globalMap.get("restResponseStream")).write(("{\"" + item[0] + "\":" + total).getBytes());
        globalMap.put("restResponseWrappingClosure", "}");
    }

    @Path("/")
    public static class RestServiceProviderImpl4TalendJob
    {
        /**
         * Static, so one stock map outlives instances and requests.
         */
        static final ServiceCargueInventario job = new ServiceCargueInventario();

        @POST
        public Response cargar(String body) {
            return Response.ok(new RestStreamingOutput(this, Map.of("body", body))).build();
        }

        void populateRequestWithJobContext(Map<String, Object> globalMap, ServiceCargueInventario job) {
            globalMap.put("inventario", job.inventario);
        }

        void closePassedDataSourceConnections(Map<String, Object> globalMap) {
            // No data source is passed to this job and it opens no connection.
        }
    }

    public static void main(String[] args) {
        // Binds to localhost only.
        JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:8088/"), new ResourceConfig(RestServiceProviderImpl4TalendJob.class));
    }
}
