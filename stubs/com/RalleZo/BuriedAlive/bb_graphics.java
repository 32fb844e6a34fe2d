// Stand-in for the engine's renderer: draws the game's images with Java2D into the frame that the host
// BBGame shows. SetColor tints the images and rectangles drawn after it.
package com.RalleZo.BuriedAlive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayDeque;
import javax.imageio.ImageIO;

class c_Image
{
	// Flag 1 puts the handle at the middle of a frame; 0 leaves it at the top left.
	static int m_DefaultFlags=0;
	// The frames stand side by side in the picture.
	BufferedImage m_picture=null;
	int m_frames=1;
	int m_flags=0;
	// Reused for the tinted copy of the picture while a colour other than white is set.
	BufferedImage m_tinted=null;
	public final int p_Width(){
		return m_picture.getWidth()/m_frames;
	}
}

class bb_graphics
{
	static Graphics2D m_canvas=null;
	static float m_red=255.0f;
	static float m_green=255.0f;
	static float m_blue=255.0f;
	static ArrayDeque<AffineTransform> m_matrices=new ArrayDeque<AffineTransform>();
	public static c_Image g_LoadImage(String t_path,int t_frameCount,int t_flags){
		URL t_url=bb_graphics.class.getResource("/"+t_path);
		if(t_url==null){
			return null;
		}
		c_Image t_image=new c_Image();
		try{
			BufferedImage t_file=ImageIO.read(t_url);
			t_image.m_picture=new BufferedImage(t_file.getWidth(),t_file.getHeight(),BufferedImage.TYPE_INT_ARGB);
			t_image.m_picture.getGraphics().drawImage(t_file,0,0,null);
		}catch(IOException t_e){
			throw new UncheckedIOException(t_e);
		}
		t_image.m_frames=t_frameCount;
		t_image.m_flags=t_flags;
		return t_image;
	}
	public static int g_DrawImage(c_Image t_image,float t_x,float t_y,int t_frame){
		return g_DrawImage2(t_image,t_x,t_y,0.0f,1.0f,1.0f,t_frame);
	}
	public static int g_DrawImage2(c_Image t_image,float t_x,float t_y,float t_rotation,float t_scaleX,float t_scaleY,int t_frame){
		int t_width=t_image.p_Width();
		int t_height=t_image.m_picture.getHeight();
		BufferedImage t_picture=t_image.m_picture;
		if(m_red!=255.0f || m_green!=255.0f || m_blue!=255.0f){
			if(t_image.m_tinted==null){
				t_image.m_tinted=new BufferedImage(t_picture.getWidth(),t_height,BufferedImage.TYPE_INT_ARGB);
			}
			int[] t_from=((DataBufferInt)t_picture.getRaster().getDataBuffer()).getData();
			int[] t_to=((DataBufferInt)t_image.m_tinted.getRaster().getDataBuffer()).getData();
			int t_red=(int)m_red;
			int t_green=(int)m_green;
			int t_blue=(int)m_blue;
			for(int t_i=0;t_i<t_from.length;t_i=t_i+1){
				int t_pixel=t_from[t_i];
				t_to[t_i]=t_pixel&0xff000000|(t_pixel>>16&255)*t_red/255<<16|(t_pixel>>8&255)*t_green/255<<8|(t_pixel&255)*t_blue/255;
			}
			t_picture=t_image.m_tinted;
		}
		t_picture=t_picture.getSubimage(t_frame*t_width,0,t_width,t_height);
		AffineTransform t_matrix=new AffineTransform();
		t_matrix.translate(t_x,t_y);
		t_matrix.rotate(-Math.toRadians(t_rotation));
		t_matrix.scale(t_scaleX,t_scaleY);
		if((t_image.m_flags&1)!=0){
			t_matrix.translate(-t_width/2.0,-t_height/2.0);
		}
		m_canvas.drawImage(t_picture,t_matrix,null);
		return 0;
	}
	public static int g_SetColor(float t_red,float t_green,float t_blue){
		m_red=t_red;
		m_green=t_green;
		m_blue=t_blue;
		return 0;
	}
	public static int g_Cls(float t_red,float t_green,float t_blue){
		m_canvas.setColor(new Color((int)t_red,(int)t_green,(int)t_blue));
		m_canvas.fillRect(0,0,bb_app.g_DeviceWidth(),bb_app.g_DeviceHeight());
		return 0;
	}
	public static int g_DrawRect(float t_x,float t_y,float t_width,float t_height){
		m_canvas.setColor(new Color((int)m_red,(int)m_green,(int)m_blue));
		m_canvas.fill(new Rectangle2D.Float(t_x,t_y,t_width,t_height));
		return 0;
	}
	public static int g_PushMatrix(){
		m_matrices.push(m_canvas.getTransform());
		return 0;
	}
	public static int g_PopMatrix(){
		m_canvas.setTransform(m_matrices.pop());
		return 0;
	}
	public static int g_Scale(float t_x,float t_y){
		m_canvas.scale(t_x,t_y);
		return 0;
	}
}
