/*
 * Posts "A1;5" and checks that the streamed reply is exactly {"A1":5}.
 */
package elmeno.servicecargueinventario_0_2;

import java.io.ByteArrayOutputStream;

import javax.ws.rs.core.StreamingOutput;

public class ServiceCargueInventarioTest
{
    public void testCargaSuma() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((StreamingOutput) new ServiceCargueInventario.RestServiceProviderImpl4TalendJob().cargar("A1;5").getEntity()).write(out);
        // Holds only while A1 has no earlier load in this JVM, because the stock map is static.
        assert out.toString().equals("{\"A1\":5}") : out;
    }
}
