package com.ixleza.annotate;

import com.ixleza.pdfdoc.midlevel.TypeNameMapper;

import java.lang.reflect.Method;
import java.util.Collection;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to deserialize an AnnotationData object
 */
class AnnotationDataDeserializer
    extends AnnotationDeserializer
{
    /**
     * This method will take in the data (annotation), the list of child nodes,
     * and the runtime type. The method will then prepare parameters for the invoke
     * method that is run on annotationData to set properties. It will look in the serialized
     * data file to find the parameter types of the property.
     *
     * @param annotationData the data (annotation) whose properties will be changed.
     * @param nodes a list of child nodes
     * @param runtimeType  the runtime type which will be used to look up the methods
     * @throws Exception if the attribute can not be invoked on the given object
     */
    public void SetProperties(AnnotationData annotationData, NodeList nodes, Class<?> runtimeType)
        throws Exception
    {
        Node node;
        Class<?> type;
        
        Method method;
        Class<?>[] params = new Class<?>[1];

        for (int i = 0; i < nodes.getLength(); i++)
        {
            node = nodes.item(i);
            if(isWhiteSpace(node))
            {
                continue;
            }
            
            String typeName = typeNameFromNode(node);
            type = Class.forName(TypeNameMapper.toClassName(typeName), false, AnnotationDataDeserializer.class.getClassLoader());
            try
            {
                //If the class expected for this parameter is a primitive then a NoSuchMethodException 
                //will be thrown and the parameter types will be found with a different set of property names
                params[0] = type;
                method = runtimeType.getMethod(TypeNameMapper.toMethodName(strings[2]+node.getNodeName(), runtimeType, params), params);
            }
            catch (NoSuchMethodException e)
            {
                type = classForName(typeName.split(strings[0])[2].toLowerCase());

                params[0] = type;
                method = runtimeType.getMethod(TypeNameMapper.toMethodName(strings[1]+node.getNodeName(), runtimeType, params), params);
            }
                       
            Object values = ParseValue(node, type);

            //if the value to be set is null then this value will be set by default so it can be ignored
            if (values == null)
            {
                continue;
            }
            
            method.invoke(annotationData, values);
            
        }
    }

    @Override
    public AnnotationData DeserializeNode(Node node) throws Exception
    {
        Class<?> runtimeType = classFromNode(node);
        Class<? extends AnnotationData> dataType = runtimeType.asSubclass(AnnotationData.class);
        AnnotationData data = dataType.getConstructor().newInstance();
        SetProperties(data, node.getChildNodes(), runtimeType);
        return data;
    }

    @Override
    void deserializeInto(Collection<AnnotationData> list, Node node) throws Exception {
        AnnotationData value = DeserializeNode(node);
        if (value != null)
        {
            list.add(value);
        }
    }
    private static final String[] strings;

	// decodes the obfuscated string constants
	static{
		String[] encoded = {"", "", ""};
		String[] temp = new String[encoded.length];
		for(int r = 0; r < encoded.length; r++){
			char[] buf = encoded[r].toCharArray();
			for(int x = 0; x < buf.length; x++){
				char c = buf[x];
				switch(x % 5){
				case 0:
					c ^= (char)65;
					break;
				case 1:
					c ^= (char)75;
					break;
				case 2:
					c ^= (char)25;
					break;
				case 3:
					c ^= (char)28;
					break;
				default:
					c ^= (char)106;
				}
				buf[x] = c;
			}
			temp[r] = new String(buf).intern();
		}
		strings = temp;
	}
}
