/*
 * Example: the 6170 remittance-result inquiry as a web page calls it. From the project's root,
 * after mvn -B package:
 *
 *   java -cp "target/classes:target/lib/*" example/Inquiry6170.java conf/account.properties <orgTranDate> <orgJunmun>
 */
import com.obvitro.dca.account.DCATranMake6170;

import java.util.Hashtable;
import java.util.TreeMap;

public class Inquiry6170
{
    public static void main ( String[] args )
    {
        Hashtable<String, Object> table = new Hashtable<String, Object>();
        table.put( "strOrgTranDate", args[1] );
        table.put( "strOrgJunmun", args[2] );

        try
        {
            new DCATranMake6170().doTransService( table, args[0] );
        }
        catch ( Exception e )
        {
            System.out.println( e.getMessage() );
        }

        for ( String key : new TreeMap<String, Object>( table ).keySet() )
            System.out.println( key + "=[" + table.get( key ) + "]" );
    }
}
